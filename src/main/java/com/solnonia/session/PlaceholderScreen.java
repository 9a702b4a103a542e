/*
 * A black full-screen backdrop that fills its own bounds with color 0 on each draw.
 */
package com.solnonia.session;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.platform.Graphics;

/**
 * Blank full-screen backdrop shown while resources download.
 */
public final class PlaceholderScreen extends Widget {

    public PlaceholderScreen() {
        // It is built with index -1 and inactive, and is sized once to the engine's screen size.
        setIndex(-1);
        active = false;
        setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int tick) {
        g.setColor(0);
        g.fillRect(x, y, width, height);
    }
}
