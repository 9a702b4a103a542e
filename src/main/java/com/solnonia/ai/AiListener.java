/*
 * Drawable2 implementation whose only behaviour is to remember the entity passed to add, cast to a
 * Sprite; every other callback does nothing.
 */
package com.solnonia.ai;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.platform.Graphics;

public final class AiListener
        implements Drawable2 {
    private Sprite sprite;

    public AiListener() {
        sprite = null;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void load(DataReader dr) {
    }

    @Override
    public final void add(Entity e) {
        // Assumes every added entity is a Sprite; each later add replaces the previously stored
        // one.
        sprite = (Sprite) e;
    }

    @Override
    public final void drawOverlay(Graphics g) {
    }

    @Override
    public final void drawShadow(Graphics g) {
    }
}
