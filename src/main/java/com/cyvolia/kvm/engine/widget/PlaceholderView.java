/*
 * A fixed-size widget of type 20 that strokes its bounds as an outline in one fixed color.
 * readFrom takes the position and size, then skips two shorts so the stream stays aligned.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.Graphics;

public final class PlaceholderView extends ViewGroup2 {
    public PlaceholderView() {
        this.type = 20;
        this.autoSize = false;
    }

    @Override
    public final void paint(Graphics g, int absX, int absY, int pass) {
        g.setColor(16711935);
        g.strokeRect(absX, absY, this.width, this.height);
    }

    @Override
    public final void readFrom(DataReader in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        in.readShort();
        in.readShort();
    }
}
