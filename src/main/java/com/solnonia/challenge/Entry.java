/*
 * A tappable challenge target, placed 151 pixels apart by index with id 200 plus index. It draws a
 * level label, an icon, a name and a count, plus a frame while active.
 */
package com.solnonia.challenge;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class Entry
    extends PartButton
{
    String name;
    String label = null;
    int labelWidth = 0;
    int iconId;
    int count;
    long id;
    final ChallengeScreen owner;

    public Entry(ChallengeScreen owner, int index)
    {
        this.owner = owner;
        setPosition(index * 151, 1);
        setSize(125, 100);
        setId(index + 200);
    }

    @Override
    public final void draw(Graphics g, int x, int y, int tick)
    {
        // The width is measured once and cached; loadEntries sets it back to 0 whenever the label
        // changes.
        if (labelWidth == 0) {
            labelWidth = g.getFont().measureText(label);
        }
        g.setColor(16777215);
        // With the default width of 125, the label ends 84 pixels inside the right edge, at x +
        // 41.
        g.drawText(label + "", x + getWidth() - labelWidth - 84, y - g.getFont().getLineHeight() + 38, 0);
        BitmapSprite image = ResourceStore.loadImage(iconId);
        if (image != null) {
            image.draw(g, x + 51, y + 4, 0);
        }
        g.setColor(16117004);
        int i = g.getFont().measureText(name);
        // 图标未加载时按宽度 0 居中
        int j = ((image != null ? image.getImageWidth() : 0) - i) / 2;
        g.drawText(name, x + j + 51, y + height - g.getFont().getLineHeight(), 0);
        image = ResourceStore.loadImage(1188);
        String str2 = count + "";
        // Centers the count in 50 pixels assuming 13 per digit: a count of 12 gives k = 24 and m =
        // 12, so it is drawn at x + 27.
        int k = 50 - 13 * str2.length();
        int m = k / 2;
        image.drawNumber(g, x + 15 + m, y + 43, count, 1, 0);
        if (super.isActive())
        {
            BitmapSprite frame = ResourceStore.loadImage(952);
            frame.drawDefault(g, x - 5, y - 5, width + 10, height + 10);
        }
    }
}
