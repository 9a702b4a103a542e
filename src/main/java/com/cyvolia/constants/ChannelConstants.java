package com.cyvolia.constants;

/**
 * Ids of the distribution channels the client is built for, sent to the platform server with the
 * version check.
 */
public final class ChannelConstants {
	public static final int CHANNEL_ID_CMGE = 1;

	private ChannelConstants() {
	}
}
