package com.solnonia.battle;

/**
 * One particle of {@link FlyingEffects}, flying from where it spawned toward the progress icon.
 */
final class Particle {

    int x;
    int y;

    /**
     * Distance moved per tick.
     */
    int dx;
    int dy;

    /**
     * Exact position while moving.
     */
    float fx;
    float fy;

    /**
     * Animation frame, an index into {@link FlyingEffects#frameIds}.
     */
    int frame;

    /**
     * 0 = new, 1 = moving, 2 = arrived.
     */
    int state;

    /**
     * Back-reference to the owning FlyingEffects.
     */
    final FlyingEffects owner;

    Particle(FlyingEffects owner)
    {
        this.owner = owner;
    }
}
