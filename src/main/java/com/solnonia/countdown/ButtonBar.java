/*
 * Builds a vertical column of two TimerButtons at the right edge of the screen and slides it in
 * and out from the bottom with a Tween. update() must run first: it creates or reuses the buttons,
 * sizes the bar and parks the tween below the screen. show() and hide() set new tween targets.
 * tick() eases the tween each frame and disables the bar once the tween reports arrival. draw()
 * then places the bar at the tween's current position and stacks the buttons under it.
 */
package com.solnonia.countdown;

import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class ButtonBar extends BaseComponent {
    Tween scroller;
    List buttons;

    /**
     * The first null assignment is replaced at once by a fresh Tween, so the scroller is never
     * null after construction.
     */
    public ButtonBar() {
        scroller = null;
        buttons = new ArrayList(2);
        scroller = new Tween();
    }

    @Override
    public final void update() {
        // Each index pairs a sprite id from this array with the component id seed + i, giving ids
        // 158 and 159.
        int[] labels = {915, 923};
        int seed = 158;

        for (int i = 0; i < labels.length; i++) {
            TimerButton button;
            // Buttons that already exist are reused and only get their id refreshed, so calling
            // update() again never adds duplicates.
            if (i < buttons.size()) {
                button = (TimerButton) buttons.get(i);
                button.setComponentId(seed + i);
            } else {
                button = new TimerButton(seed + i);
                button.update();
                buttons.add(button);
            }
            button.setSpriteId(labels[i]);
        }

        if (!buttons.isEmpty()) {
            // The bar is one button wide and as tall as all buttons stacked; with two 80-pixel
            // buttons that is 80 by 160.
            setSize(((TimerButton) buttons.get(0)).getWidth(),
                    ((TimerButton) buttons.get(0)).getHeight() * buttons.size());
        }

        if (!buttons.isEmpty()) {
            int startX = GameEngine.getScreenWidth() - ((TimerButton) buttons.get(0)).getWidth();
            // Both Y values equal the screen height, so the bar starts parked just below the
            // visible area until show() retargets it.
            scroller.setTarget(true, startX, startX,
                    GameEngine.getScreenHeight(), GameEngine.getScreenHeight());
        }
    }

    @Override
    public final void draw(Graphics g, int delta) {
        if (enabled) {
            setPosition(scroller.getX(), scroller.getY());
            // While the bar's top is at or below the screen bottom, nothing can be seen, so
            // drawing stops here.
            if (y >= GameEngine.getScreenHeight()) {
                return;
            }
            if (buttons.size() > 0) {
                for (int i = 0; i < buttons.size(); i++) {
                    TimerButton button = (TimerButton) buttons.get(i);
                    if (button.isPressed()) {
                        // A pressed button is lifted 5 pixels above its slot as press feedback.
                        button.setPosition(x, y - 5 + button.getHeight() * i);
                    } else {
                        button.setPosition(x, y + button.getHeight() * i);
                    }
                    button.draw(g, delta);
                }
            }
        }
    }

    @Override
    public final boolean handleTouch(TouchEvent event) {
        boolean handled = false;
        if (!scroller.isAtTarget() || !scroller.isMoving()) {
            return handled;
        }

        for (int i = 0; i < buttons.size(); i++) {
            if (((TimerButton) buttons.get(i)).handleTouch(event)) {
                return true;
            }
        }
        return handled;
    }

    public final List getButtons() {
        return buttons;
    }

    @Override
    public final void tick(int delta) {
        if (enabled) {
            scroller.moveTowardsEased(10, 2);
            // When the tween has arrived and stopped, the bar disables itself, which also halts
            // its drawing and ticking until show() enables it again.
            if (scroller.isAtTarget() && !scroller.isMoving()) {
                setEnabled(false);
            }

            for (int i = 0; i < buttons.size(); i++) {
                ((TimerButton) buttons.get(i)).tick(delta);
            }
        }
    }

    /**
     * Needs at least one button, so update() must run first. The Y target leaves room for the
     * buttons plus one extra button height: with two 80-pixel buttons on an 800-pixel screen it is
     * 800 - 80 * 3 = 560.
     */
    public final void show() {
        setEnabled(true);
        int buttonWidth = ((TimerButton) buttons.get(0)).getWidth();
        int buttonHeight = ((TimerButton) buttons.get(0)).getHeight();
        int count = buttons.size() + 1;
        int targetX = GameEngine.getScreenWidth() - buttonWidth;
        scroller.setTarget(true, targetX, targetX,
                GameEngine.getScreenHeight(), GameEngine.getScreenHeight() - buttonHeight * count);
    }

    /**
     * Mirrors show() with the Y pair reversed, from 560 back to 800 in the same example. The bar
     * stays enabled until tick() sees the tween stop.
     */
    public final void hide() {
        int buttonWidth = ((TimerButton) buttons.get(0)).getWidth();
        int buttonHeight = ((TimerButton) buttons.get(0)).getHeight();
        int count = buttons.size() + 1;
        int targetX = GameEngine.getScreenWidth() - buttonWidth;
        scroller.setTarget(false, targetX, targetX,
                GameEngine.getScreenHeight() - buttonHeight * count, GameEngine.getScreenHeight());
    }
}
