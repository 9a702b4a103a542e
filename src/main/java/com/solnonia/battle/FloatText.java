package com.solnonia.battle;

/**
 * One number or icon rising above a {@link BattleUnit}.
 */
final class FloatText {

    /**
     * 0 = waiting, 1 = rising, 2 = finished and free for reuse.
     */
    int state;

    /**
     * Height of the image last drawn; 0 until drawn.
     */
    int height;

    /**
     * Extra lift while a newer text stands below it.
     */
    int stackOffset;

    /**
     * Selects the critical mark beside the number.
     */
    boolean critical;

    /**
     * Digit image for a number, or the icon image.
     */
    int imageId;

    /**
     * 0 = number, 1 = icon.
     */
    int kind;

    /**
     * Current lift above the unit.
     */
    int offsetY;

    /**
     * Wait ticks in state 0, lift per tick in state 1.
     */
    int step;

    /**
     * Number shown when kind is 0.
     */
    int value;

}
