package com.solnonia;

/**
 * How this build runs: its package and display name, and whether the channel's SDK and login are
 * used.
 */
public final class GameSettings {
	public static String packageName = null;
	public static String displayName = null;
	public static boolean useChannelSdk = false;
	public static boolean useChannelLogin = false;

	private GameSettings() {
	}
}
