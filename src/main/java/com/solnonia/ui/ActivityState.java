package com.solnonia.ui;

/**
 * Whether the quiz event runs.
 */
public final class ActivityState {
    public static boolean quizActive;

    private ActivityState() {
    }
}
