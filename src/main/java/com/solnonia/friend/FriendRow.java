/*
 * Draws one 410x30 player line, with the name and level on the left and two labelled buttons at x
 * 240 and 340. FriendPanel builds rows from server data and reads acceptButton, inviteButton and
 * info to route taps. FriendListScreen uses the same rows for display.
 */
package com.solnonia.friend;

import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

class FriendRow extends ViewGroup2 {
    PartButton acceptButton = new PartButton();
    PartButton inviteButton = new PartButton();
    private TextWidget chatLabel = new TextWidget("私聊");
    private TextWidget inviteLabel = new TextWidget("邀请");
    final FriendInfo info;

    FriendRow(FriendInfo info) {
        this.info = info;
        setSize(410, 30);
        chatLabel.lineColor = -1;
        acceptButton.setSize(80, 30);
        // The y value centres the label's height within the row: a 20-high label gives (30 - 20) /
        // 2 = 5.
        acceptButton.setPosition(240, (height - chatLabel.getHeight()) / 2);
        acceptButton.addChild(chatLabel, 3);
        addChild(acceptButton);
        inviteLabel.lineColor = -1;
        inviteButton.setSize(80, 30);
        inviteButton.setPosition(340, (height - inviteLabel.getHeight()) / 2);
        inviteButton.addChild(inviteLabel, 3);
        addChild(inviteButton);
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int state) {
        g.setFont(FontCache.getDefault());
        g.setColor(-1);
        // The text is placed at the row's vertical middle, 10 pixels in from the left edge.
        g.drawText(this.info.name + " Lv " + this.info.level, x + 10, height / 2 + y, 2);
    }
}
