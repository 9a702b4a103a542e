/*
 * Holds the start, end, length and elapsed progress of a motion; stop releases the attached
 * AnimationPlayer when one is set.
 */
package com.solnonia.battle;

import com.cyvolia.kvm.engine.sprite.AnimationPlayer;

public final class Tween {
    int start;
    int end;
    int length;
    AnimationPlayer animator = null;
    int elapsed = 0;
    boolean finished = false;

    public final void stop() {
        if (animator != null) {
            animator.release();
        }
    }

}
