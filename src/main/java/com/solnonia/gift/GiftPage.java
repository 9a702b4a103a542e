/*
 * Dialog for a timed gift whose state comes from server packets. onGiftReceived and onGiftResponse
 * read the gift, lay its name out in the footer, start rewardBox and manage toolbar item 102.
 * describeReward is polled for the countdown text. Once rewardBox finishes, it slides the toolbar
 * in and overlays that item. Showing the dialog opens a MessageBox whose result calls claimGift,
 * which sends the claim only after rewardBox has finished.
 */
package com.solnonia.gift;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.countdown.ToolbarItem;
import com.solnonia.data.Actor;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.session.MessageBox;
import com.solnonia.session.ResultListener;
import com.solnonia.ui.GameUtil;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class GiftPage extends AutoCloseDialog implements ResultListener {
    private boolean hasGift;
    private final PartButton background;
    private final TextPanel panel;
    private final TextWidget header;
    private final RichTextView footer;
    private String giftMessage;
    private String giftName;
    private ToolbarItem gameMenu;
    private boolean firstFrame;
    /**
     * Time left until the gift can be claimed, set from packet durations in milliseconds.
     */
    private CountdownTimer rewardBox;
    private CountdownTimer rewardButton;
    private StringBuilder messageBuilder;
    private MessageBox sender;
    /**
     * Set after describeReward slides the toolbar in, so the toolbar slides only once. It is
     * cleared when gift state is reread or a claim is tried.
     */
    boolean busy;

    public GiftPage() {
        this.background = new PartButton();
        this.panel = new TextPanel();
        this.header = new TextWidget();
        this.footer = new RichTextView();
        this.firstFrame = true;
        this.rewardBox = new CountdownTimer(false);
        this.rewardButton = new CountdownTimer();
        this.messageBuilder = new StringBuilder();
        this.busy = false;
        this.sender = new MessageBox();
    }

    /**
     * Runs onActivate first so the children and the 400x130 size exist. It then wraps the text to
     * width minus 50, centres it at y 40, puts the panel 10 pixels below it and fits the height
     * plus 15. At width 400, a 300-wide footer wraps at 350 and sits at x 50.
     */
    private void drawMessage(String message) {
        onActivate();
        this.footer.layoutWrapped(message, this.width - 50);
        this.footer.setPosition((this.width - this.footer.getWidth()) / 2, 40);
        this.panel.setPosition(this.panel.getX(), this.footer.getY() + this.footer.getContentHeight() + 10);
        GameUtil.fitHeightToChildren(this);
        this.setSize(this.width, this.height + 15);
    }

    /**
     * Only acts while a gift is pending. A finished rewardBox sends the claim keyed by the current
     * actor. Otherwise a finished rewardButton is restarted at 5 and a toast is shown instead.
     */
    private void claimGift() {
        if (hasGift) {
            busy = false;
            String text = "";
            if (this.rewardBox.isFinished() || this.rewardButton.isFinished()) {
                if (rewardBox.isFinished()) {
                    PacketHub.sendRequest(Actor.getInstance().key);
                } else {
                    this.rewardButton.setRemaining(5);
                    if (!rewardBox.isFinished()) {
                        // text is empty, so the toast reads as the rewardButton countdown followed
                        // by giftMessage.
                        messageBuilder.setLength(0);
                        messageBuilder.append(text);
                        messageBuilder.append(rewardButton.toString());
                        messageBuilder.append(text);
                        messageBuilder.append(giftMessage);
                        text = messageBuilder.toString();
                    } else {
                        messageBuilder.setLength(0);
                        if (hasGift) {
                            text = messageBuilder.append(giftMessage).toString();
                        } else {
                            text = "\u6ca1\u6709\u793c\u5305\u53ef\u4ee5\u9886\u53d6\uff01";
                        }
                    }
                    ToastQueue.showToast(text);
                }
            }
        }
    }

    @Override
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        this.header.setPosition((this.width - this.header.getWidth()) / 2, 10);
        this.background.setPosition(this.width - this.background.getWidth() - 8, 6);
        this.panel.setPosition((this.width - this.panel.getWidth()) / 2, this.panel.getY());
    }

    /**
     * Reads a flag, then, only when it is true, the message, duration and name in that order. No
     * gift removes toolbar item 102.
     */
    public final void onGiftReceived(Packet packet) {
        this.hasGift = packet.readBoolean();
        if (hasGift) {
            giftMessage = packet.readString();
            long duration = packet.readLong();
            giftName = packet.readString();
            drawMessage(giftName);
            this.rewardBox.setRemainingMillis(duration);
            if (MapScene.uiManager.toolbar != null) {
                this.gameMenu = MapScene.uiManager.toolbar.findPriorityItem();
                if (this.gameMenu == null) {
                    // Item 102 is only added when findPriorityItem finds none. Its overlay stays
                    // off until describeReward sees the countdown end.
                    this.gameMenu = MapScene.uiManager.toolbar.addItem(102, true);
                }
                this.gameMenu.setHasOverlay(false);
            }
            this.busy = false;
        } else {
            if (MapScene.uiManager.toolbar != null) {
                MapScene.uiManager.toolbar.removeItemById(102);
            }
        }
    }

    @Override
    public final void onPress(Container container, TouchEvent event) {
        if (this.background == container) {
            this.setVisible(false);
        }
        // Pressing the panel tries a claim before closing, while the background only closes.
        if (this.panel == container) {
            this.claimGift();
            this.setVisible(false);
        }
    }

    @Override
    protected final void draw(Graphics graphics, int x, int y, int extra) {
        // Stretches image 929 over the dialog. Nothing is drawn while findImage returns null.
        BitmapSprite sprite = ResourceFacade.findImage(929);
        if (sprite != null) {
            sprite.drawDefault(graphics, x, y, this.width, this.height);
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        // Only a true argument acts. The box is titled giftMessage, offers giftName and reports
        // back through onResult.
        if (visible) {
            sender.setTitle(giftMessage);
            sender.showOptions(giftName, "", this);
        }
    }

    @Override
    public final boolean onResult(int code) {
        this.claimGift();
        return true;
    }

    @Override
    public final void onActivate() {
        if (this.firstFrame) {
            this.background.setImage(834, PartButton.DEFAULT_STYLE);
            this.addChild(background);
            this.panel.setTextOnly("");
            this.panel.setBackgroundImages(962, 963);
            this.panel.setSize(100, this.panel.getHeight());
            this.addChild(this.panel);
            this.header.setText("");
            // Subtraction binds before the shift, so this is (width - header width) / 2. The
            // setSize call below centres it again at width 400.
            this.header.setPosition(width - this.header.getWidth() >> 1, 10);
            this.addChild(this.header);
            this.addChild(this.footer);
            this.setSize(400, 130);
            this.firstFrame = false;
        }
        this.recenter();
    }

    @Override
    public final void onUpdate() {
    }

    public final void onGiftResponse(Packet packet) {
        if (packet.readBoolean()) {
            String text = packet.readString();
            if (text.length() == 0) {
                // Toasts the claimed gift's message before the fields below replace it with the
                // next gift's. These fields are read in the same order as in onGiftReceived.
                ToastQueue.showToast(giftMessage + "");
                this.hasGift = packet.readBoolean();
                if (this.hasGift) {
                    this.giftMessage = packet.readString();
                    long duration = packet.readLong();
                    this.giftName = packet.readString();
                    this.drawMessage(this.giftName);
                    this.rewardBox.setRemainingMillis(duration);
                    if (this.gameMenu != null) {
                        this.gameMenu.setHasOverlay(false);
                    }
                } else {
                    MapScene.uiManager.toolbar.removeItemById(102);
                }

                PacketHub.readItems(packet);
            } else {
                ToastQueue.showToast(text);
                // A non-empty text is shown, and the duration after it resets the countdown.
                long duration = packet.readLong();
                rewardBox.setRemainingMillis(duration);
            }
            this.busy = false;
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    /**
     * Returns the remaining time while rewardBox runs, else an empty string. Once it has finished
     * with a gift and a toolbar item, the toolbar slides in once per busy cycle and the overlay is
     * set on every call.
     */
    public final String describeReward() {
        String text = "";
        if (this.rewardBox.isFinished()) {
            if (this.hasGift) {
                if (this.gameMenu != null) {
                    if (!this.busy && !MapScene.uiManager.toolbar.isOpen()) {
                        MapScene.uiManager.toolbar.slideIn();
                        this.busy = true;
                    }
                    this.gameMenu.setHasOverlay(true);
                }
            }
        } else {
            text = this.rewardBox.toString();
        }
        return text;
    }

    @Override
    public final void onDeactivate() {
    }
}
