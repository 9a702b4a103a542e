/*
 * Builds one 500x38 list row with five parts: a tinted name, a points label, and two image buttons
 * that carry the gold and exp numbers; draw adds the row's 1-based index and a decoration strip
 * below. Each child is centred vertically against frame 0 of image 1113. RewardScreen finds
 * presses by comparing the pressed widget with nameLabel, infoBar and rankBar, so these fields
 * must stay the direct children it adds.
 */
package com.solnonia.arena;

import com.solnonia.mount.PacketHub;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class RewardRow extends ViewGroup2 {
    RewardData data;
    TextWidget nameLabel = new TextWidget();
    TextWidget pointsLabel = new TextWidget();
    PartButton infoBar = new PartButton();
    PartButton rankBar = new PartButton();

    RewardRow(RewardData rewardData) {
        data = rewardData;
        setSize(500, 38);

        addChild(rankBar);
        addChild(pointsLabel);

        nameLabel.lineColor = nameLabel.color;
        addChild(nameLabel);
        addChild(infoBar);

        data = rewardData;
        BitmapSprite background = ResourceStore.getImage(1113);
        nameLabel.setText(data.name);
        // The colour comes from PacketHub.tierColors, keyed by the row's rewardType; a null from
        // that lookup would throw NullPointerException when it is unboxed.
        nameLabel.color = nameLabel.lineColor = (Integer) PacketHub.tierColors.get(data.rewardType);
        // Vertical centring against the background frame: with a frame 38 high and a label 20
        // high, y = (38 - 20) / 2 = 9.
        nameLabel.setPosition(50, (background.getFrameHeight(0) - nameLabel.getHeight()) / 2);
        pointsLabel.setText(data.points + "积分");
        pointsLabel.setPosition(180, (background.getFrameHeight(0) - pointsLabel.getHeight()) / 2);

        TextWidget goldText = new TextWidget(String.valueOf(data.gold));
        goldText.color = goldText.lineColor = 15950555;

        infoBar.setImage(1120, PartButton.DEFAULT_STYLE);
        // The offset uses the button's image width, read before setSize widens it to 100, so the
        // number sits 3 px right of the icon.
        goldText.setPosition(infoBar.getWidth() + 3, 0);
        infoBar.addChild(goldText, 6);
        infoBar.setSize(100, infoBar.getHeight());
        // The gold and exp buttons fill fixed 100 px columns at x 320 and 420, after the name at
        // 50 and the points at 180.
        infoBar.setPosition(320, (background.getFrameHeight(0) - infoBar.getHeight()) / 2);

        rankBar.setImage(1103, PartButton.DEFAULT_STYLE);
        TextWidget expText = new TextWidget(String.valueOf(data.exp));
        expText.color = expText.lineColor = 13282412;
        expText.setPosition(rankBar.getWidth() + 3, 0);
        rankBar.addChild(expText, 6);
        rankBar.setSize(100, rankBar.getHeight());
        rankBar.setPosition(420, (background.getFrameHeight(0) - rankBar.getHeight()) / 2);
    }

    @Override
    protected final void draw(Graphics graphics, int x, int y, int anchor) {
        BitmapSprite background = ResourceStore.loadImage(1113);
        if (background != null) {
            // Prints the row's 1-based index with image 1113; draw skips it while loadImage
            // returns null.
            background.drawNumberAligned(graphics, x + 65, y, data.index, 8);
        }
        BitmapSprite decoration = ResourceStore.loadImage(1081);
        if (decoration != null) {
            // The decoration is centred horizontally and drawn 10 px below the row's bottom edge.
            decoration.draw(graphics, (getWidth() - decoration.getImageWidth()) / 2 + x, getHeight() + y + 10, 0);
        }
    }
}
