package com.solnonia.ui;

/**
 * Whether the star chart is open.
 */
public final class FeatureState {
    public static boolean starChartOpen;

    private FeatureState() {
    }
}
