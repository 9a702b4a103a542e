package com.solnonia.mail;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * Read mode (1) and write mode (2) of the mail window. Reading shows the sender, the subject, the
 * text laid out into callback and, for a mail with attachments, the items and the claim button.
 * Writing takes the recipient (autoCenter), the subject (selectedIndex) and the text
 * (backgroundId), which sendMail puts into request 5003.
 */
final class MailContentPanel extends ViewGroup2 {
    final MailScreen screen;
    /** The mail text being read. */
    final RichTextView callback = new RichTextView();
    final TextField autoCenter = new TextField();
    final TextField selectedIndex = new TextField();
    final TextField backgroundId = new TextField();
    /** The attachments and the claim button, removed once they are claimed. */
    final ViewGroup2 buttons = new ViewGroup2();
    final TextPanel claimButton = new TextPanel("领取附件");
    final TextPanel replyButton = new TextPanel("回复");
    final TextPanel sendButton = new TextPanel("发送");
    final TextPanel backButton = new TextPanel("返回");
    /** Opens the friend list (mentor.FriendListScreen) to pick the recipient from. */
    final TextPanel friendButton = new TextPanel("好友");
    private final PartListenerAdapter listener = new ContentListener(this);
    private MailItem mail;

    MailContentPanel(final MailScreen root) {
        this.screen = root;
        setSize(800, 480);
        this.autoCenter.setSize(400, 36);
        this.selectedIndex.setSize(400, 36);
        this.backgroundId.setSize(555, 171);
        this.callback.setSize(555, 171);
        this.claimButton.setListener(this.listener);
        this.replyButton.setListener(this.listener);
        this.sendButton.setListener(this.listener);
        this.backButton.setListener(this.listener);
        this.friendButton.setListener(this.listener);
    }

    /** The box tabs above the panel stay the screen's: a touch there is not the panel's. */
    @Override
    public boolean contains(int px, int py) {
        return py >= 50 && super.contains(px, py);
    }

    /**
     * Rebuilds the panel for the mail read (mode 1), or for a new mail when item is null (mode 2).
     */
    final void showMail(final MailItem item) {
        this.mail = item;
        onLayoutChanged();
        int y = 60;
        if (item != null) {
            addLabel("发件人：" + item.sender, y);
            y += 40;
            addLabel("主题：" + item.subject, y);
            y += 40;
            this.callback.setPosition(40, y);
            addChild(this.callback);
            y += 180;
            if (item.kind == 0 && item.itemIds != null) {
                this.buttons.onLayoutChanged();
                int x = 0;
                for (int i = 0; i < item.itemIds.length; ++i) {
                    TextWidget label = new TextWidget("道具" + item.itemIds[i] + " x" + item.itemCounts[i]);
                    label.setPosition(x, 0);
                    this.buttons.addChild(label);
                    x += label.getWidth() + 20;
                }
                this.claimButton.setPosition(x, 0);
                this.buttons.addChild(this.claimButton);
                this.buttons.setPosition(40, y);
                this.buttons.setSize(x + this.claimButton.getWidth(), this.claimButton.getHeight());
                addChild(this.buttons);
            }
            this.replyButton.setPosition(500, 400);
            addChild(this.replyButton);
        } else {
            this.autoCenter.setText("");
            this.selectedIndex.setText("");
            this.backgroundId.setText("");
            addLabel("收件人：", y);
            this.autoCenter.setPosition(140, y - 8);
            addChild(this.autoCenter);
            this.friendButton.setPosition(560, y - 8);
            addChild(this.friendButton);
            y += 44;
            addLabel("主题：", y);
            this.selectedIndex.setPosition(140, y - 8);
            addChild(this.selectedIndex);
            y += 44;
            this.backgroundId.setPosition(40, y);
            addChild(this.backgroundId);
            this.sendButton.setPosition(500, 400);
            addChild(this.sendButton);
        }
        this.backButton.setPosition(620, 400);
        addChild(this.backButton);
    }

    /** The write mode's input boxes, dark under what is typed. */
    @Override
    protected final void draw(Graphics g, int x, int y, int tick) {
        g.setColor(0x141414);
        TextField[] fields = {this.autoCenter, this.selectedIndex, this.backgroundId};
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i].getParent() == this) {
                g.fillRect(x + fields[i].getX(), y + fields[i].getY(), fields[i].getWidth(), fields[i].getHeight());
            }
        }
    }

    private void addLabel(String text, int y) {
        TextWidget label = new TextWidget(text);
        label.setPosition(40, y);
        addChild(label);
    }

    /**
     * Asks for the attachments of the mail read; the reply is 5005.
     */
    final void claimItems() {
        MessageDialog.showLoading();
        OutgoingMessage packet = PacketHandler.createPacket(5005);
        packet.writeByte(this.screen.currentBox.boxType);
        packet.writeLong(this.mail.id);
        ConnectionManager.sendToGame(packet);
    }

    final void onPress(Container source) {
        if (source == this.claimButton) {
            claimItems();
        } else if (source == this.replyButton) {
            this.screen.setSubject(this.mail.sender);
        } else if (source == this.sendButton) {
            this.screen.sendMail();
        } else if (source == this.friendButton) {
            MapScene.mentorScreen.detailPanel.refresh();
        } else if (source == this.backButton) {
            this.screen.setMode((byte) 0, null);
        }
    }

    private static final class ContentListener extends PartListenerAdapter {
        private final MailContentPanel panel;

        ContentListener(MailContentPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void onPress(Container source, TouchEvent event) {
            this.panel.onPress(source);
        }
    }
}
