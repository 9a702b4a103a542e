package com.cyvolia.channel;

import com.cyvolia.kvm.platform.Graphics;

/**
 * What a channel build supplies to the game: payment, channel events and the channel's
 * background art.
 */
public interface ChannelSdk {
	void startPayment(Object... args);

	void releaseBackground(Object... args);

	int drawBackground(Graphics graphics, Object... args);

	void handleEvent(Object... args);
}
