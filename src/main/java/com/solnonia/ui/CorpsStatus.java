/*
 * Process-wide static flags that any code reads and sets directly; the class is never
 * instantiated.
 */
package com.solnonia.ui;

/**
 * The player's corps state.
 */
public final class CorpsStatus {
    public static boolean opened;
    public static boolean joined;
    public static boolean leaderApplyOpen;

    private CorpsStatus() {
    }
}
