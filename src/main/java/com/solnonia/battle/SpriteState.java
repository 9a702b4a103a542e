package com.solnonia.battle;

import com.cyvolia.kvm.engine.widget.RichTextView;

/**
 * Animation state of {@link ChestDialog}: sprite, frame counters,
 * frame delay and paused flag.
 */
final class SpriteState {

    /**
     * Back-reference to the owning dialog.
     */
    final ChestDialog scene;

    RichTextView sprite;

    /**
     * Current frame index; {@code -1} until set.
     */
    int currentFrame;

    int tick;

    int loop;

    int frameDelay;

    boolean paused;

    /**
     * Seeds: no sprite, currentFrame=-1, tick=0, loop=0, frameDelay=10,
     * not paused.
     *
     * @param scene owning ChestDialog
     */
    SpriteState(ChestDialog scene)
    {
        // Only currentFrame and frameDelay differ from Java field defaults. The other assignments
        // repeat the default values.
        this.scene = scene;
        sprite = null;
        currentFrame = -1;
        tick = 0;
        loop = 0;
        frameDelay = 10;
        paused = false;
    }
}
