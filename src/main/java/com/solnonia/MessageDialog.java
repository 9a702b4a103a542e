/*
 * A single shared dialog widget. showDialog sets the title and a message wrapped to half the
 * screen width, and onActivate sizes and centers the dialog around those children and any buttons.
 * Drawing adds a background, an icon below the title, a spinner in compact mode and an optional
 * countdown that hides the dialog. Touches close it when it has no button listeners, or after a
 * child is clicked. Separate static helpers pass loading text and visibility on to
 * GameManager.dataCache.
 */
package com.solnonia;

import com.solnonia.session.GameManager;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * Singleton message dialog with a title, a wrapped message body and an
 * optional pair of buttons.
 */
public final class MessageDialog extends Widget {

    /** Singleton instance */
    private static MessageDialog instance = new MessageDialog();

    /** Dialog title text */
    private static String dialogTitle = "温馨提示";

    /** Title label display */
    private TextWidget titleView = null;

    /** Message body display */
    private RichTextView messageView = null;

    /** Primary (confirm) button */
    protected TextPanel primaryButton = null;

    /** Listener of the primary button */
    protected PartListener primaryIcon = null;

    /** Secondary (cancel) button */
    protected TextPanel secondaryButton = null;

    /** Listener of the secondary button */
    protected PartListener secondaryIcon = null;

    /** Animation component for dialog */
    protected AnimationPlayer spinner = null;

    /** Interior padding */
    protected int padding = 10;

    int fadeTicks = 0;

    /** Timeout countdown (used for auto-dismiss) */
    int countdown = 0;

    /** When set, touches are ignored and a spinner is drawn */
    boolean compact = false;

    /** Cleared when the dialog is reset. */
    boolean locked = false;

    /**
     * Sets ids 100 and 200 on the buttons but does not add them as children. The starting size is
     * 300x100.
     */
    public MessageDialog() {
        enabled = true;
        titleView = new TextWidget();
        messageView = new RichTextView();
        primaryButton = new TextPanel();
        primaryButton.setId(100);
        secondaryButton = new TextPanel();
        secondaryButton.setId(200);
        setSize(300, 100);
        setIndex(1);
        attached = true;
        active = false;
    }

    public static void showLoadingText(String msg) {
        GameManager.dataCache.setMessage(msg);
    }

    public static void showDialog(String title, String message) {
        // A dialog that is already showing is reset first, so listeners, countdown and flags from
        // the previous message do not carry over. setVisible is only called when the dialog is
        // hidden.
        if (instance.isVisible()) {
            instance.reset();
        }
        MessageDialog dlg = instance;
        dlg.titleView.setText(title);
        dlg.addChild(dlg.titleView);
        // Sizing the view to its laid-out content lets onActivate use its real width and height.
        dlg.messageView.layoutAuto(FontCache.getDefault(), message, GameEngine.getScreenWidth() / 2);
        dlg.messageView.setSize(dlg.messageView.getContentWidth(), dlg.messageView.getContentHeight());
        dlg.addChild(dlg.messageView);
        dlg.compact = false;
        if (!instance.isVisible()) {
            instance.setVisible(true);
        }
    }

    /**
     * This and the other loading helpers act on GameManager.dataCache, not on this dialog, and
     * need it to be non-null.
     */
    public static boolean isLoading() {
        return GameManager.dataCache.isVisible();
    }

    public static void showLoading() {
        GameManager.dataCache.setVisible(true);
    }

    public static void dismissDialog() {
        if (instance != null && instance.isVisible()) {
            instance.setVisible(false);
        }
    }

    public static void hideLoading() {
        GameManager.dataCache.setVisible(false);
    }

    /**
     * Hides both the loading cache and this dialog.
     */
    public static void hideAll() {
        GameManager.dataCache.setVisible(false);
        dismissDialog();
    }

    @Override
    public final void draw(Graphics g, int x, int y, int frameIndex) {
        BitmapSprite bg = ResourceStore.loadImage(929);
        if (bg != null) {
            bg.drawDefault(g, x, y, width, height);
        }
        g.setColor(65280);
        // The icon is centered horizontally, 5 px above the point that lies one padding below the
        // title's bottom.
        int iconTop = titleView.getY() + y + titleView.getHeight() + padding;
        BitmapSprite dialogIcon = ResourceStore.loadImage(1035);
        if (dialogIcon != null) {
            int iconX = x + (getWidth() - dialogIcon.getImageWidth()) / 2;
            dialogIcon.draw(g, iconX, iconTop - 5, 0);
        }
        // The spinner appears only in compact mode with no primary listener. It is created once,
        // on first need, and advances one step per draw call.
        if (compact && primaryIcon == null) {
            if (spinner == null) {
                spinner = new AnimationPlayer(15185);
            }
            spinner.advance();
            spinner.draw(g, GameEngine.getPlatformLimit(), y + getHeight() - spinner.getMaxY() + 5);
        }
        // countdown counts draw calls made with frameIndex 0. For example, 3 hides the dialog on
        // the third such call, and 0 means no auto-dismiss.
        if (countdown > 0 && frameIndex == 0) {
            countdown--;
            if (countdown == 0) {
                setVisible(false);
            }
        }
    }

    @Override
    public final boolean dispatchTouch(TouchEvent event) {
        // Always reports the touch as handled, so touches never pass through while the dialog is
        // up. Compact mode absorbs touches without closing.
        boolean handled = true;
        if (!compact) {
            // Without listeners, any event with action 1 closes the dialog. Otherwise it closes
            // only when super handles the touch and a child was clicked.
            if (primaryIcon == null && secondaryIcon == null) {
                if (event.action == 1) {
                    setVisible(false);
                }
            } else if (super.dispatchTouch(event) && this.clickedChild != null) {
                setVisible(false);
            }
        }
        return handled;
    }

    @Override
    public final void onActivate() {
        int width;
        int height;
        // Width is at least 300, and at least the message width plus one padding on each side.
        // With padding 10, title 20 and message 40, compact height is 10+20+10+40+10+30+10 = 130
        // and normal height is 10+20+20+40+10 = 100.
        if (compact) {
            width = Math.max(messageView.getWidth() + padding * 2, 300);
            height = Math.max(padding + titleView.getHeight() + padding + messageView.getHeight() + padding + 30 + padding, 0);
        } else {
            width = Math.max(messageView.getWidth() + padding * 2, 300);
            height = Math.max(padding + titleView.getHeight() + padding * 2 + messageView.getHeight() + padding, 0);
        }
        // Buttons count only when primaryIcon is set. Two buttons need both widths plus three
        // paddings, one needs its width plus two, and height grows by one button height plus two
        // paddings.
        if (primaryIcon != null) {
            if (secondaryIcon != null) {
                width = Math.max(primaryButton.getWidth() + padding * 3 + secondaryButton.getWidth(), width);
            } else {
                width = Math.max(primaryButton.getWidth() + padding * 2, width);
            }
            height += primaryButton.getHeight() + padding * 2;
        }
        if (primaryIcon != null) {
            setSize(width, height);
        } else {
            // Without buttons, 10 more pixels of height are added.
            height += 10;
            setSize(width, height);
        }
        titleView.setPosition((getWidth() - titleView.getWidth()) / 2, padding);
        // Padding times three plus the title height equals the top padding, the title and the two
        // paddings counted between title and message in the height sum.
        messageView.setPosition((getWidth() - messageView.getWidth()) / 2, padding * 3 + titleView.getHeight());
        if (primaryIcon != null) {
            if (secondaryIcon != null) {
                int buttonsWidth = primaryButton.getWidth() + padding + secondaryButton.getWidth();
                // The pair is centered as a group with one padding between the buttons, placed two
                // paddings below the message.
                primaryButton.setPosition((getWidth() - buttonsWidth) / 2, messageView.getY() + messageView.getHeight() + padding * 2);
                secondaryButton.setPosition(primaryButton.getX() + primaryButton.getWidth() + padding, messageView.getY() + messageView.getHeight() + padding * 2);
            } else {
                primaryButton.setPosition(width / 2 - primaryButton.getWidth() / 2, messageView.getY() + messageView.getHeight() + padding * 2);
            }
        }
        recenter();
    }

    /**
     * Clears listeners, countdown and both flags, so the next showDialog starts without buttons,
     * auto-dismiss or spinner.
     */
    public final void reset() {
        onLayoutChanged();
        primaryIcon = null;
        secondaryIcon = null;
        countdown = 0;
        compact = false;
        locked = false;
    }
}
