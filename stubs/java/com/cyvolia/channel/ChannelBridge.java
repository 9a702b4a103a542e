package com.cyvolia.channel;

/**
 * Stand-in for the channel host's bridge. There is no channel host here: an event sent through
 * the bridge goes straight back to the channel layer's handleEvent, and a call that only the host
 * can answer (such as the channel's login data) gets no answer.
 */
public final class ChannelBridge {
	private static ChannelSdk sdk;
	private static String config;

	private ChannelBridge() {
	}

	public static void init(ChannelSdk channelSdk, String channelConfig) {
		sdk = channelSdk;
		config = channelConfig;
	}

	/** Passes an event and its value to the channel layer. */
	public static void send(String type, String value) {
		if (sdk != null) {
			sdk.handleEvent(type, value);
		}
	}

	/** Asks the channel host for something; with no host the request is only logged. */
	public static void call(String request) {
		System.out.println("channel bridge: no host for " + request + " (config " + config + ")");
	}
}
