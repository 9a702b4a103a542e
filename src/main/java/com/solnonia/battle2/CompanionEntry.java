/*
 * One row of the companion list. It has an icon on the left, a name label and a power label
 * stacked to its right, and a filled strip drawn from just past the icon.
 */
package com.solnonia.battle2;

import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

final class CompanionEntry extends ViewGroup2 {
    final CompanionPanel owner;
    final TextWidget nameLabel;
    private final TextWidget powerLabel;
    private final ImageWidget iconPanel;
    private int textOffset;

    /**
     * The parameter named iconHeight is used as the icon's image id.
     */
    public CompanionEntry(CompanionPanel owner, String name, int color, int level, int iconHeight) {
        this.nameLabel = new TextWidget();
        this.powerLabel = new TextWidget();
        this.iconPanel = new ImageWidget();
        this.owner = owner;
        this.iconPanel.setImageId(iconHeight);
        // Both labels (8 further right) and the strip start from this offset. For example, a 40
        // wide icon puts the strip at x 46 and the name at 54.
        this.textOffset = this.iconPanel.getWidth() + 6;
        this.nameLabel.setText(name);
        this.nameLabel.color = color;
        this.nameLabel.setPosition(this.textOffset + 8, 10);
        this.powerLabel.setText("战斗力：" + level);
        this.powerLabel.color = -16738048;
        // The power label sits 2 pixels below the name and shares its left edge.
        this.powerLabel.setPosition(this.nameLabel.getX(), this.nameLabel.getY() + this.nameLabel.getHeight() + 2);
        this.addChild(this.iconPanel);
        this.addChild(this.nameLabel);
        this.addChild(this.powerLabel);
        // Width is the owner's width minus 25 (two 12 margins and 1). Height equals the icon's, so
        // rows stack by icon height.
        this.setSize(owner.getWidth() - 2 * 12 - 1, this.iconPanel.getHeight());
    }

    @Override
    protected final void draw(Graphics g, int left, int top, int alpha) {
        g.setColor(4075299);
        // The strip starts 7 below the row's top and ends 3 above its bottom (height minus 10).
        g.fillRect(left + this.textOffset, top + 7, this.width - this.textOffset, this.height - 10);
    }
}
