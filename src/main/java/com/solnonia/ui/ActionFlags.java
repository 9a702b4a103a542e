package com.solnonia.ui;

/**
 * Switches of the guide actions finished from the menu, by action code.
 */
public final class ActionFlags {
    public static boolean action109Enabled;
    public static boolean action152Enabled;
    public static boolean action154Enabled;
    public static boolean action155Enabled;
    public static boolean action157Enabled;

    private ActionFlags() {
    }
}
