package com.cyvolia.channel;

import channel.sdk.impl.ChannelSdkImpl;

import com.solnonia.ServerConfig;

public final class ChannelRunnable extends ChannelSdkImpl {

	// Server endpoint and channel settings used by this channel build.
	@Override
	protected final void configure() {
		// Writes shared static fields, so whichever configure call runs last sets them for every
		// reader.
		ServerConfig.serverUrl = "http://game.example";
		ServerConfig.serverHost = "203.0.113.10";
		ServerConfig.serverPort = 9527;
		ServerConfig.channelId = com.cyvolia.constants.ChannelConstants.CHANNEL_ID_CMGE;
		ServerConfig.channelCode = "k";
	}

}
