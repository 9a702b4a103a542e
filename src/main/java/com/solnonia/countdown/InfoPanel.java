/*
 * Shows one name button near the top-right corner, and pressing it opens the player panel for the
 * current actor's key. Setup waits for the first update call. That call places the group, wires
 * the button to an InfoPanelHandler and sizes the group around its one child. Drawing and touches
 * are passed on to that group.
 */
package com.solnonia.countdown;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.ui.GameUtil;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class InfoPanel extends BaseComponent {

    /**
     * Set by the first update, so later update calls skip setup entirely.
     */
    private boolean initialized;
    private NameLabel label3;
    private ViewGroup2 panel;
    private final PartListenerAdapter handler;

    public InfoPanel() {
        label3 = new NameLabel();
        panel = new ViewGroup2();
        handler = new InfoPanelHandler(this);
    }

    @Override
    public final void update() {
        if (initialized) {
            return;
        }
        // The group sits 210 pixels in from the right edge and 60 down. This is computed once, so
        // a later change in screen width does not move it.
        panel.setPosition(GameEngine.getScreenWidth() - 210, 60);
        label3.setListener(handler);
        label3.setImage(995, PartButton.DEFAULT_STYLE);
        panel.addChild(label3);
        GameUtil.fitToChildren(panel);
        // The component itself is disabled after setup, but handleTouch below does not check that
        // flag, so touches still reach the group.
        setEnabled(false);
        initialized = true;
    }

    public final void onClick(Container container) {
        // The handler forwards every press here, so only the name button reacts and any other
        // container is ignored.
        if (container == label3) {
            MapScene.playerPanel.enter(Actor.getInstance().key);
        }
    }

    @Override
    public final void draw(Graphics g, int i) {
        super.draw(g, i);
        panel.paint(g, i);
    }

    @Override
    public final boolean handleTouch(TouchEvent touchevent) {
        return panel.dispatchTouch(touchevent);
    }

    @Override
    public final void tick(int i) {
        super.tick(i);
    }
}
