/*
 * One row in the title list: a level image, the title name and a use button. The row is 360 wide,
 * and its height comes from the image and the name only.
 */
package com.solnonia.battle2;

import com.solnonia.ui.GameUtil;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;

final class TitleItem extends ViewGroup2 {
    final TitleSelectPanel owner;
    final int slot;
    final int level;
    final String name;
    ImageWidget levelBar;
    TextWidget nameLabel;
    TextPanel useButton;

    public TitleItem(TitleSelectPanel owner, int slot, int level, String name) {
        this.levelBar = new ImageWidget();
        this.nameLabel = new TextWidget();
        this.useButton = new TextPanel();
        this.owner = owner;
        this.slot = slot;
        this.level = level;
        this.name = name;
        // level is used as the image id. TitleSelectPanel releases the image by this same value on
        // deactivation.
        this.levelBar.setImageId(level);
        this.addChild(this.levelBar);
        this.nameLabel.setText(name);
        this.addChild(this.nameLabel);
        this.useButton.setTextOnly("使用");
        // Height is fitted before useButton is added, so the button does not affect row height.
        GameUtil.fitHeightToChildren(this);
        this.setSize(360, this.getHeight());
        this.levelBar.setPosition(this.levelBar.getX(), (this.getHeight() - this.levelBar.getHeight()) / 2);
        int textX = this.levelBar.getX() + this.levelBar.getWidth() + 10;
        // The name starts 10 past the level image but never left of 135. For example, a 100 wide
        // image at x 0 gives 110, which is raised to 135.
        this.nameLabel.setPosition(textX >= 135 ? textX : 135, (this.getHeight() - this.nameLabel.getHeight()) / 2);
        // The button is right-aligned at the row's top.
        this.useButton.setPosition(this.getWidth() - this.useButton.getWidth(), 0);
        this.addChild(this.useButton);
    }
}
