package channel.sdk.impl;

import com.cyvolia.channel.ChannelBridge;

/**
 * Shows or hides the channel's floating icon, on the UI thread. The icon belongs to the channel
 * host, so the request goes to it through the bridge.
 */
final class ShowIconRunnable implements Runnable {
	final ChannelSdkImpl owner;
	final String show;

	ShowIconRunnable(ChannelSdkImpl owner, String show) {
		this.owner = owner;
		this.show = show;
	}

	@Override
	public final void run() {
		ChannelBridge.call("showicon=" + show);
	}
}
