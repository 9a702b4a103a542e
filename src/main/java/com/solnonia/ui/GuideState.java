package com.solnonia.ui;

/**
 * Whether the gem guide is on.
 */
public final class GuideState {
    public static boolean enabled;

    private GuideState() {
    }
}
