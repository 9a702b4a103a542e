/*
 * Static game switches shared process-wide, read and written directly; no instances exist.
 */
package com.solnonia.ui;

/**
 * Game feature switches.
 */
public final class GameFlags {
    public static boolean debugMode;
    public static boolean duelEnabled;
    public static boolean freeTrainEnabled;

    private GameFlags() {
    }
}
