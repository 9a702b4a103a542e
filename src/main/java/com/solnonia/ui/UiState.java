/*
 * Static map UI switches shared by all code; each starts false until set.
 */
package com.solnonia.ui;

/**
 * Map UI state switches.
 */
public final class UiState {
    public static boolean busy;
    public static boolean questChanged;
    public static boolean showNameTag;
    public static boolean unlocked;

    private UiState() {
    }
}
