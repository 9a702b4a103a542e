/*
 * Shows a pairing dialog with two player cards, a tag line, two wrapped text lines and a countdown
 * drawn across the top. handleChatUpdate reads a server packet, builds the layout on first use,
 * fills the two FriendInfo objects and restarts or pauses the countdown. onPress then routes taps
 * on the cards and buttons to the player menu, gift sending or whisper chat. initLayout can run
 * from either handleChatUpdate or onActivate, and a flag makes it add the children only once.
 */
package com.solnonia.friend;

import com.solnonia.KnightGameLogic;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.dialog.GiftSender;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * A dialog showing two paired players, their messages and a countdown.
 */
public final class ChatScreen extends AutoCloseDialog {
    /**
     * Guards initLayout so the children are added a single time whichever entry point runs first.
     */
    private boolean initialized;
    private PartButton headerBar = new PartButton();
    private FriendCard senderCard = new FriendCard();
    private FriendCard receiverCard = new FriendCard();
    private TextPanel infoBar = new TextPanel();
    private TextPanel flowerButton = new TextPanel("送花");
    private TextPanel chatButton = new TextPanel("私聊");
    private GridPanel messageList = new GridPanel();
    private RichTextView messageView = new RichTextView();
    /**
     * Countdown drawn as text by paint; set from the packet's time field, cleared when the packet
     * says hidden, paused when it carries no pairing data.
     */
    public CountdownTimer chatView = new CountdownTimer(false);
    private FriendInfo senderInfo = new FriendInfo();
    private FriendInfo receiverInfo = new FriendInfo();

    /**
     * Every position is derived from the 480x380 size, so setSize must come first: receiverCard x
     * = 480 - 50 - 70 = 360, infoBar x = (480 - 100) / 2 = 190, messageList width = 480 - 100 =
     * 380.
     */
    private void initLayout() {
        if (!this.initialized) {
            this.setSize(480, 380);
            this.headerBar.setImage(834, PartButton.DEFAULT_STYLE);
            this.headerBar.setPosition(this.width - this.headerBar.getWidth() - 5, 8);
            this.addChild(this.headerBar);
            this.senderCard.setSize(50, 50);
            this.senderCard.setPosition(70, 50);
            this.addChild(this.senderCard);
            this.receiverCard.setSize(50, 50);
            this.receiverCard.setPosition(this.width - this.receiverCard.getWidth() - 70, 50);
            this.addChild(this.receiverCard);
            this.infoBar.setSize(100, 40);
            this.infoBar.setPosition((this.width - this.infoBar.getWidth()) / 2, 70);
            TextWidget label = new TextWidget("前世情缘");
            label.color = -1;
            label.lineColor = -1;
            this.infoBar.addChild(label);
            this.addChild(this.infoBar);
            this.flowerButton.setPosition(50, this.height - this.flowerButton.getHeight() - 18);
            this.addChild(this.flowerButton);
            this.chatButton.setPosition(this.width - this.chatButton.getWidth() - 50, this.height - this.chatButton.getHeight() - 18);
            this.addChild(this.chatButton);
            this.messageList.setPosition(50, 160);
            this.messageList.setSize(this.width - 100, 100);
            this.messageList.addChild(this.messageView);
            this.addChild(this.messageList);
            this.initialized = true;
        }

    }

    /**
     * Applies a pairing update received from the server.
     */
    public final void handleChatUpdate(Packet p) {
        // The layout must exist before the fields are filled, because messageView wraps to
        // messageList's width, which initLayout sets.
        this.initLayout();
        // Read order: visibility, hidden flag, flower flag, then (when not hidden) a has-data flag
        // followed by the pairing fields; every read must follow this order.
        this.setVisible(p.readBoolean());
        boolean hidden = p.readBoolean();
        boolean showFlowerMsg = p.readBoolean();
        if (hidden) {
            this.chatView.clear();
            // The hidden branch disables widget 159, and the other branch re-enables it.
            MapScene.friendPanel.active = false;
            MapScene.uiManager.findWidget(159).setEnabled(false);
        } else {
			if (p.readBoolean()) {
				long timeMs = p.readLong();
                long senderId = p.readLong();
                int senderRank = p.readInt();
                String senderName = p.readString();
                int senderLevel = p.readInt();
                FriendInfo firstInfo;
                FriendInfo secondInfo;
                // When the sender is the local actor, the sender goes to senderInfo; otherwise the
                // sender goes to receiverInfo and the receiver to senderInfo, so a local player
                // who is in the pair always appears on the left card.
                if (Actor.getInstance().key == senderId) {
                    firstInfo = this.senderInfo;
                    secondInfo = this.receiverInfo;
                } else {
                    firstInfo = this.receiverInfo;
                    secondInfo = this.senderInfo;
                }

                firstInfo.playerId = senderId;
                firstInfo.rank = senderRank;
                firstInfo.name = senderName;
                firstInfo.level = senderLevel;
                long receiverId = p.readLong();
                int receiverRank = p.readInt();
                String receiverName = p.readString();
                int receiverLevel = p.readInt();
                secondInfo.playerId = receiverId;
                secondInfo.rank = receiverRank;
                secondInfo.name = receiverName;
                secondInfo.level = receiverLevel;
                // The cards keep references to these same objects, and setFriend rebuilds the
                // caption text, so this must come after all the field writes.
                this.senderCard.setFriend(this.senderInfo);
                this.receiverCard.setFriend(this.receiverInfo);
                String nameTag = p.readString();
                String gift1 = p.readString();
                String gift2 = p.readString();
                this.infoBar.setTextOnly(nameTag);
                // Two lines joined by an HTML line break, wrapped to the list width (380 once laid
                // out).
                String marquee = HtmlTags.font(gift1) + "<br>" + HtmlTags.font(gift2);
                this.messageView.layoutWrapped(marquee, this.messageList.getWidth());
                this.chatView.setRemainingMillis(timeMs);
            } else {
                // No pairing data: the countdown freezes, and the cards and text from the previous
                // update stay.
                this.chatView.pause();
            }

            MapScene.uiManager.findWidget(159).setEnabled(true);
        }

        if (showFlowerMsg) {
            // Each flower message gets a fresh AutoHideList, which rewinds its animation when
            // constructed.
            final AutoHideList flowers = new AutoHideList(this);
            flowers.setId(15186);
            // Show the view for as many frames as the animation lasts.
            int frames = flowers.getAnimation().getCurrentFrameTime() / com.cyvolia.kvm.platform.GameEngine.frameStats.getFrameInterval() + 1;
            // The count is the floored quotient plus one, so a frame time of 250 with an interval
            // of 33 gives 7 + 1 = 8 frames.
            ToastQueue.showViewAt(flowers, GameEngine.getPlatformLimit(), GameEngine.getPlatformFlags(), frames);
        }

    }

    /**
     * Taps on the close button always hide the dialog. The other controls do nothing until a
     * pairing update has set receiverCard's friend, and that update sets senderCard's friend at
     * the same moment, so both are non-null inside the branch.
     */
    @Override
    public final void onPress(Container source, TouchEvent event) {
        if (this.headerBar.equals(source)) {
            this.setVisible(false);
        } else if (this.receiverCard.friend != null) {
            FriendInfo emotion;
            if (this.senderCard == source) {
                emotion = this.senderCard.friend;
                MapScene.playerMenu.show(emotion.playerId, emotion.name);
            } else if (this.receiverCard == source) {
                emotion = this.receiverCard.friend;
                MapScene.playerMenu.show(emotion.playerId, emotion.name);
            } else if (this.flowerButton == source) {
                // The gift target is the right card's player, which is the partner whenever the
                // local player is in the pair.
                GiftSender.INSTANCE.send(this.receiverCard.friend.playerId, true);
            } else if (this.chatButton == source) {
                emotion = this.receiverCard.friend;
                MapScene.chatManager.whisperTo(emotion.playerId, emotion.name);
            }

        }
    }

    /**
     * Children paint first, then the countdown string is drawn centred across the width, 10 pixels
     * below the top.
     */
    @Override
    public final void paint(Graphics g, int x, int y, int baseline) {
        super.paint(g, x, y, baseline);
        g.setFont(FontCache.getDefault());
        KnightGameLogic.drawOutlinedString(g, this.chatView.toString(), x + this.width / 2, y + 10, 1, 0, -1);
    }

    /**
     * Builds the layout if no pairing update has already done so, then requests a relayout.
     */
    @Override
    public final void onActivate() {
        this.initLayout();
        this.requestLayout();
    }

    @Override
    public final void onDeactivate() {
    }
}
