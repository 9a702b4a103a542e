package com.solnonia.ui;

/**
 * Game feature switches and the free training count.
 */
public final class GameFlags {
    public static boolean debugMode;
    public static boolean duelEnabled;
    public static int freeTrainCount;
    public static boolean freeTrainEnabled;
    public static boolean spiritOpened;
    public static boolean trainingEnabled;

    private GameFlags() {
    }
}
