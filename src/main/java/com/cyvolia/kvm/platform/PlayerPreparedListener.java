/*
 * Starts playback once the player's asynchronous preparation, begun by SoundPlayer.play, finishes.
 */
package com.cyvolia.kvm.platform;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements
	MediaPlayer.OnPreparedListener {

	final SoundPlayer soundPlayer;

	PlayerPreparedListener(SoundPlayer player) {
		this.soundPlayer = player;
	}

	public final void onPrepared(MediaPlayer player) {
		player.start();
	}
}
