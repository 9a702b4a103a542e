/*
 * A widget read from a stream as a position and size. It paints one line in its color from its
 * top-left corner to its bottom-right corner. setBounds orders two corner points so that width and
 * height never come out negative.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.Graphics;

public final class FillRect extends ViewGroup2 {
    public int color = 16777215;

    public FillRect() {
        this.autoSize = false;
    }

    public final void setBounds(int x1, int y1, int x2, int y2) {
        // x2/y2 end up as the smaller coordinates, x1/y1 as the larger ones
        if (x1 <= x2) {
            int tmp = x2;
            x2 = x1;
            x1 = tmp;
        }
        if (y1 <= y2) {
            int tmp = y2;
            y2 = y1;
            y1 = tmp;
        }
        // Example: corners (10, 50) and (30, 20) swap only on x. That gives position (10, 20) and
        // size 20 by 30.
        setPosition(x2, y2);
        setSize(x1 - x2, y1 - y2);
    }

    @Override
    public final void paint(Graphics g, int absX, int absY, int pass) {
        g.setColor(this.color);
        g.drawLine(absX, absY, this.width + absX, this.height + absY);
    }

    @Override
    public final void readFrom(DataReader in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        // The fifth int is read only to keep the stream in step, and is then discarded.
        in.readInt();
    }

    public final void setDarkColor() {
        this.color = 4009764;
    }
}
