/*
 * Shows the latest chat messages in a panel that a Tween slides up from the bottom edge of the
 * screen. Messages are kept in two slots, newest first. tick() moves the tween and copies its
 * position into the panel, and draw() paints the background, an optional pulsing glow and the
 * messages stacked upward from the panel's bottom.
 */
package com.solnonia.countdown.panel;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.Oscillator;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

public final class MessagePanel extends BaseComponent {
    ItemFactory pendingText;
    ArrayList messages;
    boolean highlighted;
    private Tween scroller;
    private Oscillator palette;

    public MessagePanel() {
        super(201);
        messages = new ArrayList(2);
        pendingText = null;
        highlighted = false;
        spriteId = 2600;
        scroller = new Tween();
        palette = new Oscillator();
        // Both slots start as null so that addMessage() can shift and overwrite by index without
        // growing the list.
        for (int i = 0; i < 2; i++) {
            messages.add(null);
        }
    }

    @Override
    public final void update() {
        BitmapSprite sprite = ResourceStore.getImage(2600);
        setSize(sprite.getImageWidth(), sprite.getImageHeight());
        // open() computes its target from height, so the size must be set before it runs.
        open();
    }

    @Override
    public final void onRelease(BaseComponent button, TouchEvent event) {
        // Only the left third of the panel opens the chat. With x = 0 and width 300, taps at posX
        // from 0 to 100 qualify.
        if (event.posX >= button.getX() && event.posX <= button.getX() + button.getWidth() / 3) {
            MapScene.chatManager.setVisible(true);
            setHighlighted(false);
        }
    }

    @Override
    public final void draw(Graphics g, int delta) {
        if (!scroller.isAtTarget() || scroller.isMoving()) {
            super.draw(g, delta);
            if (highlighted) {
                BitmapSprite glow = ResourceFacade.findImage(2601);
                if (glow != null) {
                    int oldAlpha = g.getAlpha();
                    // The glow's alpha comes from the oscillator each frame, and the previous
                    // alpha is restored so later drawing is not faded.
                    g.setAlpha(palette.step(10));
                    glow.draw(g, x + 6, y + 8, 0);
                    g.setAlpha(oldAlpha);
                }
            }

            // The clip reaches 10 pixels above and below the panel so text at its edges is not cut
            // off.
            g.pushClip(x, y - 10, GameEngine.getScreenWidth() - 10, height + 20);
            int offset = 0;
            for (int i = 0; i < messages.size(); i++) {
                RichTextView message = (RichTextView) messages.get(i);
                if (message != null) {
                    // The offset grows before each paint, so slot 0, the newest, sits lowest and
                    // older messages stack above it.
                    offset += message.getHeight();
                    message.paint(g, 75, scroller.getY() + height - offset - 10, delta);
                }
            }
            g.popClip();
        }
    }

    public final void addMessage(String message) {
        if (message != null && message.length() > 0) {
            pendingText = new ItemFactory();
            pendingText.layoutAutoWrap(message);
            ArrayList list = messages;
            // Swapping from the end toward the front moves each message back one slot. With [A, B]
            // the loop gives [B, A], and the new message then replaces slot 0, giving [N, A], so
            // the oldest message is dropped.
            for (int i = list.size() - 1; i > 0; i--) {
                Object temp = list.get(i);
                list.set(i, list.get(i - 1));
                list.set(i - 1, temp);
            }
            messages.set(0, pendingText);
            pendingText = null;
        }
    }

    public final void setHighlighted(boolean highlight) {
        if (highlighted != highlight) {
            highlighted = highlight;
        }
    }

    public final void open() {
        // Slides from the screen bottom up by the panel's height; close() runs the same span in
        // reverse.
        scroller.setTarget(true, 0, 0, GameEngine.getScreenHeight(), GameEngine.getScreenHeight() - height);
    }

    public final void close() {
        scroller.setTarget(false, 0, 0, GameEngine.getScreenHeight() - height, GameEngine.getScreenHeight());
    }

    public final boolean isOffscreen() {
        // Returns true while the panel's top edge is above the screen bottom.
        return y < GameEngine.getScreenHeight();
    }

    @Override
    public final void tick(int delta) {
        if (enabled && scroller != null) {
            // Moves the tween one eased step and copies its position into the panel, so draw()
            // uses the updated position.
            scroller.moveTowardsEased(2, 2);
            setPosition(scroller.getX(), scroller.getY());
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i) != null) {
                    ((ItemFactory) messages.get(i)).update(delta);
                }
            }
        }
    }
}
