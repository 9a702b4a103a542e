/*
 * Shows the invite-friends list as a dialog nested inside FriendPanel. Each activation builds the
 * layout once and asks the server for the friend list. The reply reaches loadFriends through
 * FriendPanel.handleInviteChat and becomes FriendRow entries stacked in a grid. Its onPress
 * handles only the close control.
 */
package com.solnonia.friend;

import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.RelationManager;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * A dialog listing the player's friends as {@link FriendRow} entries.
 */
final class FriendListScreen extends AutoCloseDialog {
    private boolean initialized;
    private GridPanel friendList = new GridPanel();
    private PartButton toolbar = new PartButton();
    private TextWidget titleLabel = new TextWidget("好友列表");

    /**
     * Fills the list from the server's friend list response.
     *
     * @param p the packet: a status byte, a short count, then one entry per friend
     */
    final void loadFriends(Packet p) {
        // A non-zero status byte leaves the current list as it is; a zero or negative count adds
        // no rows.
        if (p.readByte() == 0) {
            short count = p.readShort();
            friendList.onLayoutChanged();
            for (int i = 0; i < count; i++) {
                // Fields per entry: name, id, status byte, level; rank stays 0 for these rows.
                FriendInfo info = new FriendInfo();
                info.name = p.readString();
                info.playerId = p.readLong();
                info.status = p.readByte();
                info.level = p.readInt();
                FriendRow row = new FriendRow(info);
                friendList.addChild(row);
            }
            friendList.setOrientation(1);
            friendList.layoutItems(Integer.MAX_VALUE, 1, 0, 25);
        }
    }

    @Override
    public final void onPress(Container source, TouchEvent event) {
        if (toolbar == source) {
            setVisible(false);
        }
    }

    @Override
    public final void onActivate() {
        // The list fills from 10 pixels below the title to 10 pixels above the bottom: if it
        // starts at y = 50, its height is 400 - 50 - 10 = 340.
        if (!initialized) {
            setSize(450, 400);
            toolbar.setImage(834, PartButton.DEFAULT_STYLE);
            toolbar.setPosition(width - toolbar.getWidth() - 10, 10);
            addChild(toolbar);
            titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 10);
            addChild(titleLabel);
            friendList.setPosition(10, titleLabel.getY() + titleLabel.getHeight() + 10);
            friendList.setSize(width - 20, height - friendList.getY() - 10);
            addChild(friendList);
            initialized = true;
        }
        // Runs on every activation, so each opening requests a fresh list.
        requestLayout();
        RelationManager.requestFriendList();
    }

    @Override
    public final void onDeactivate() {
    }
}
