package com.solnonia.ui;

/**
 * Whether equipment is unlocked.
 */
public final class FeatureUnlocks {
    public static boolean equipment;

    private FeatureUnlocks() {
    }
}
