package com.solnonia.ui;

/**
 * Login state of the day: the first-login notice, whether the login check ran and whether the
 * daily notice is still up.
 */
public final class LoginFlags {
    public static boolean firstLoginToday;
    public static boolean loginChecked;
    public static boolean loginFlag;

    private LoginFlags() {
    }
}
