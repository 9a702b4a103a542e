/*
 * Abstract sprite that is also drawable and makes each subclass report whether it is currently
 * moving.
 */
package com.solnonia.ai;

import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.scene.Sprite;

public abstract class AbstractMover extends Sprite
        implements Drawable2 {
    public abstract boolean isMoving();

    public AbstractMover(byte id, long fi) {
        super(id, fi);
    }
}
