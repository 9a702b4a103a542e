/*
 * Supplies this channel's settings by overriding configure to write the server address, port,
 * channel id and channel code into static fields.
 */
package com.cyvolia.channel;

import channel.sdk.impl.ChannelSdkImpl;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.session.GameManager;

public final class ChannelRunnable extends ChannelSdkImpl {

	// Server endpoint and channel settings used by this channel build.
	@Override
	protected final void configure() {
		ConnectionManager.serverUrl = "http://game.example";
		ConnectionManager.serverHost = "203.0.113.10";
		// Being static, these values are seen by every user of ConnectionManager and GameManager
		// in the process.
		ConnectionManager.serverPort = 9527;
		GameManager.channelId = com.cyvolia.constants.ChannelConstants.CHANNEL_ID_CMGE;
		ConnectionManager.channelCode = "k";
	}

}
