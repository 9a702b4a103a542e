/*
 * Releases a MediaPlayer that reports an error; returning true marks the error handled, so no
 * completion callback follows.
 */
package com.cyvolia.kvm.platform;

import android.media.MediaPlayer;

final class PlayerErrorListener implements
	MediaPlayer.OnErrorListener {

	final SoundPlayer soundPlayer;

	PlayerErrorListener(SoundPlayer player) {
		this.soundPlayer = player;
	}

	public final boolean onError(MediaPlayer player, int what, int extra) {
		try {
			player.release();
		} catch (Exception e) {
		}
		return true;
	}
}
