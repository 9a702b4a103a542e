package com.solnonia.ui;

/**
 * Unlock switches of the quest dialog's feature buttons, by button id.
 */
public final class FeatureFlags {
    public static boolean hideTips;
    public static boolean unlocked100;
    public static boolean unlocked200;
    public static boolean unlocked600;
    public static boolean unlocked601;
    public static boolean unlocked700;
    public static boolean unlocked800;
    public static boolean unlocked801;
    public static boolean unlocked804;

    private FeatureFlags() {
    }
}
