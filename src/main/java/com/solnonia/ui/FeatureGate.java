package com.solnonia.ui;

/**
 * Unlock switches of the challenge, craft and formation screens.
 */
public final class FeatureGate {
    public static boolean challengeUnlocked;
    public static boolean craftUnlocked;
    public static boolean formationOpen;

    private FeatureGate() {
    }
}
