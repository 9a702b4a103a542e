package cn.solvario.sdk.model;

import android.content.Context;

/**
 * Channel report sent once the login view opens: the game's id and the package it runs in.
 */
public class ChannelInfo {
	public String gameId;
	public String packageName;

	public ChannelInfo(Context context) {
		packageName = context.getPackageName();
	}
}
