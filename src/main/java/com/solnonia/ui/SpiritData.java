package com.solnonia.ui;

/**
 * Free spirit feeds left today.
 */
public final class SpiritData {
    public static int freeFeedCount;

    private SpiritData() {
    }
}
