package com.solnonia.ui;

/**
 * The player's mount: whether there is one, its level and whether it is ridden. current names the
 * map whose kill list is shown.
 */
public final class MountState {
    public static boolean hasMount;
    public static byte mountLevel;
    public static boolean riding;
    public static MountState current = new MountState();
    private int id;

    public final int getId() {
        return id;
    }
}
