/*
 * Defines an 80-by-80 button that, while enabled, clears its overlay on release and passes its
 * component id to UiActionDispatcher. It skips drawing when too close to the bottom of the screen.
 */
package com.solnonia.countdown;

import com.solnonia.UiActionDispatcher;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class TimerButton extends BaseComponent {
    String caption;

    public TimerButton(int id) {
        super(id);
        caption = "";
    }

    @Override
    public final void update() {
        setSize(80, 80);
    }

    @Override
    public final void onRelease(BaseComponent button, TouchEvent event) {
        if (enabled) {
            button.setHasOverlay(false);
            // The id comes from the sender, not from this button, so the sender's id is what gets
            // dispatched.
            UiActionDispatcher.onButtonClick(button.getComponentId());
        }
    }

    @Override
    public final void draw(Graphics g, int delta) {
        // The button is skipped once its top is within one height of the screen bottom: on an
        // 800-pixel screen with height 80, any y of 720 or more.
        if (y >= GameEngine.getScreenHeight() - height) {
            return;
        }
        super.draw(g, delta);
    }

    @Override
    public final void tick(int delta) {
        super.tick(delta);
    }
}
