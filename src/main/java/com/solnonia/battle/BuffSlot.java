package com.solnonia.battle;

/**
 * One buff indicator in the unit's status bar.
 */
public final class BuffSlot {

    /**
     * Buff id; {@code buffId - 1} is the icon frame, -1 means none.
     */
    int buffId;

    /**
     * True when the slot is free for reuse.
     */
    boolean expired = false;

}
