/*
 * Process-wide static option switches, set and read directly; no instances can exist.
 */
package com.solnonia.ui;

/**
 * UI option switches.
 */
public final class UiConfig {
    public static boolean applyHidden;
    public static boolean canQuit;
    public static boolean soulUpgradeEnabled;

    private UiConfig() {
    }
}
