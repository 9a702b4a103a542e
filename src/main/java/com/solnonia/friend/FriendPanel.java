/*
 * Runs the invite-players dialog. The server sends batches of candidate players, which are queued
 * as FriendRow objects and shown five at a time. A refresh control shows the next five or, once
 * the queue is empty, asks the server for more, and a cooldown limits how often it works. An
 * inviting flag set from invite replies blocks repeat invites. The panel also owns the nested
 * FriendListScreen, which receives friend-list packets through it, and a ChatScreen instance.
 */
package com.solnonia.friend;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

public final class FriendPanel extends AutoCloseDialog {
	/**
	 * Read from the last list packet and passed to the refresh cooldown in rebuildList as its
	 * length in milliseconds.
	 */
	long serverTime;
	/**
	 * Set only from the server's invite reply; while true, invite taps just show a toast.
	 */
	boolean inviting;
	private volatile boolean initialized;
	/**
	 * True between a refresh request and its reply, so the reply can tell it was asked for.
	 */
	private boolean refreshPending;
	private PartButton headerBar = new PartButton();
	private TextWidget titleLabel = new TextWidget("邀请玩家");
	private GridPanel friendList = new GridPanel();
	private TextPanel inviteButton = new TextPanel();
	private TextPanel refreshButton = new TextPanel();
	private CountdownTimer refreshCooldown = new CountdownTimer();
	private FriendListScreen inviteView = new FriendListScreen();
	public final ChatScreen chatScreen = new ChatScreen();
	/**
	 * Rows not yet shown; rebuildList takes them from the front.
	 */
	private ArrayList friendItems = new ArrayList();

	// Shows up to five of the pending rows and restarts the refresh cooldown.
	private void rebuildList() {
		this.friendList.onLayoutChanged();

		// With 12 rows queued, the packet handler shows 5, two refreshes show 5 and 2, and the
		// next refresh asks the server for more.
		for (int i = 0; !this.friendItems.isEmpty() && i < 5; ++i) {
			FriendRow row = (FriendRow) this.friendItems.remove(0);
			if (row != null) {
				this.friendList.addChild(row);
			}
		}

		this.friendList.setOrientation(1);
		friendList.layoutItems(Integer.MAX_VALUE, 1, 0, 25);
		// Every rebuild restarts the cooldown, whether it was triggered by a packet or by a
		// refresh tap.
		this.refreshCooldown.setRemainingMillis(this.serverTime);
	}

	@Override
	public final void setSize(int w, int h) {
		super.setSize(w, h);
	}

	/**
	 * Parses the server's list of invitable players into rows.
	 */
	public final void handleFriendPacket(Packet p) {
		// Captured before clearing, so the reply to a refresh tap keeps its cooldown while an
		// unrequested list clears it.
		boolean wasPending = this.refreshPending;
		this.refreshPending = false;
		if (p.readBoolean()) {
			this.serverTime = p.readLong();
			// The count is a signed byte, so a packet adds at most 127 players.
			byte itemCount = p.readByte();

			for (int i = 0; i < itemCount; ++i) {
				long playerId = p.readLong();
				String name = p.readString();
				int rank = p.readInt();
				FriendInfo info = new FriendInfo();
				info.playerId = playerId;
				info.name = name;
				// The third field is stored as level, which FriendRow shows after "Lv".
				info.level = rank;
				FriendRow row = new FriendRow(info);
				this.friendItems.add(row);
			}

			this.rebuildList();
			if (!wasPending) {
				// An unrequested list leaves refresh usable at once.
				this.refreshCooldown.setRemaining(0);
			}

			if (!this.isVisible()) {
				this.setVisible(true);
			}
		} else {
			// A false flag means the packet carries only a message, shown as a toast.
			ToastQueue.showToast(p.readString());
		}

	}

	@Override
	public final void onPress(Container source, TouchEvent event) {
		if (this.headerBar == source) {
			this.setVisible(false);
		} else if (this.refreshButton == source) {
			if (this.refreshCooldown.isFinished()) {
				if (this.friendItems.isEmpty()) {
					PacketHub.sendBuilder(PacketHandler.createPacket(8551));
					// Marks the request so the reply keeps the cooldown that rebuildList starts.
					this.refreshPending = true;
				} else {
					this.rebuildList();
				}
			} else {
				ToastQueue.showToast("请不要频繁刷新！");
			}
		} else if (this.inviteButton == source) {
			this.inviteView.setVisible(true);
		} else {
			// Row buttons are children of a FriendRow, so a tap on one arrives with the row as its
			// parent.
			Container parent = source.getParent();
			FriendRow row;
			if (parent instanceof FriendRow) {
				row = (FriendRow) parent;
				if (row.acceptButton == source) {
					MapScene.chatManager.whisperTo(row.info.playerId, row.info.name);
				} else if (row.inviteButton == source) {
					// Nothing here sets inviting; it changes only when handleInviteReply runs.
					if (!this.inviting) {
						long playerId = row.info.playerId;
						OutgoingMessage msg = PacketHandler.createPacket(8552);
						msg.writeLong(playerId);
						PacketHub.sendBuilderWithMessage(msg, "邀请中...");
					} else {
						ToastQueue.showToast("已经邀请对方了，请耐心等待对方的回复！");
					}
				}

			} else if (source.getClass() == FriendRow.class) {
				row = (FriendRow) source;
				if (row == source) {
					MapScene.playerMenu.show(row.info.playerId, row.info.name);
				}
			}
		}

	}

	@Override
	public final void onActivate() {
		if (!this.initialized) {
			super.setSize(450, 400);
			this.headerBar.setImage(834, PartButton.DEFAULT_STYLE);
			this.headerBar.setPosition(this.width - this.headerBar.getWidth() - 10, 10);
			this.addChild(this.headerBar);
			this.titleLabel.setPosition((this.width - this.titleLabel.getWidth()) / 2, 10);
			this.addChild(this.titleLabel);
			this.inviteButton.setBackgroundImages(962, 963);
			this.inviteButton.setTextOnly("邀请好友");
			this.inviteButton.setPosition(80, this.height - this.inviteButton.getHeight() - 10);
			this.addChild(this.inviteButton);
			this.refreshButton.setBackgroundImages(962, 963);
			this.refreshButton.setTextOnly("刷新");
			this.refreshButton.setPosition(this.width - this.refreshButton.getWidth() - 80, this.height - this.refreshButton.getHeight() - 10);
			this.addChild(this.refreshButton);
			this.friendList.setPosition(10, this.titleLabel.getY() + this.titleLabel.getHeight() + 10);
			// The list height fits between the title and the invite button: with the button at y =
			// 350 and the list at y = 50, it is 350 - 50 - 10 = 290.
			this.friendList.setSize(this.width - 20, this.inviteButton.getY() - this.friendList.getY() - 10);
			this.friendList.setOrientation(1);
			friendList.layoutItems(Integer.MAX_VALUE, 1, 0, 25);
			this.addChild(this.friendList);
			// The nested list dialog joins this panel's children; the invite button only toggles
			// its visibility.
			this.addChild((Container) this.inviteView);
			this.initialized = true;
		}

		this.requestLayout();
	}

	/**
	 * A true reply marks an invite as outstanding; a false one clears the flag and shows the
	 * message that follows.
	 */
	public final void handleInviteReply(Packet p) {
		this.inviting = p.readBoolean();
		if (!this.inviting) {
			ToastQueue.showToast(p.readString());
		}

	}

	public final void handleInviteChat(Packet p) {
		this.inviteView.loadFriends(p);
	}

	@Override
	public final void onDeactivate() {
	}
}
