package com.solnonia.ui;

/**
 * Unlock switches of the challenge, craft, formation and wine-soul screens.
 */
public final class FeatureGate {
    public static boolean challengeUnlocked;
    public static boolean craftUnlocked;
    public static boolean formationOpen;
    public static boolean wineSoulUnlocked;

    private FeatureGate() {
    }
}
