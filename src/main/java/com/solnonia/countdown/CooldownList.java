/*
 * Lays out its SideMenuItem panels in a row starting at its own position, each shifted right by
 * one panel width per index. It passes draw, tick, touch and release calls on to every panel.
 */
package com.solnonia.countdown;

import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

public final class CooldownList extends BaseComponent {
    public ArrayList panels = new ArrayList(3);

    @Override
    public final void onRelease(BaseComponent sender, TouchEvent event) {
        for (int i = 0; i < panels.size(); i++) {
            SideMenuItem button = (SideMenuItem) panels.get(i);
            // Each panel receives the release with itself as the sender, so every panel handles
            // the event on its own behalf.
            button.onRelease(button, event);
        }
    }

    @Override
    public final void draw(Graphics g, int delta) {
        if (enabled && !panels.isEmpty()) {
            for (int i = 0; i < panels.size(); i++) {
                SideMenuItem button = (SideMenuItem) panels.get(i);
                // A pressed panel is drawn 5 pixels higher as press feedback.
                if (button.isPressed()) {
                    button.setPosition(x + button.getWidth() * i, y - 5);
                } else {
                    button.setPosition(x + button.getWidth() * i, y);
                }
                button.draw(g, delta);
            }
        }
    }

    @Override
    public final boolean handleTouch(TouchEvent event) {
        boolean handled = false;
        for (int i = 0; i < panels.size(); i++) {
            // Dispatch stops at the first panel that consumes the touch, so later panels never see
            // it.
            if (((SideMenuItem) panels.get(i)).handleTouch(event)) {
                handled = true;
                break;
            }
        }
        return handled;
    }

    @Override
    public final void tick(int delta) {
        for (int i = 0; i < panels.size(); i++) {
            ((SideMenuItem) panels.get(i)).tick(delta);
        }
        // The panels are ticked before the list's own base tick.
        super.tick(delta);
    }
}
