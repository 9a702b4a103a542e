/*
 * Plays one looping music track from the app's assets at a time: play stops the current track,
 * opens the new one and prepares it asynchronously, and the prepared listener starts it; stop
 * releases the player and forgets the path.
 */
package com.cyvolia.kvm.platform;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 
 * 音频播放器
 * 
 */
final class SoundPlayer extends SoundBase {

	/**
	 * 媒体播放器句柄
	 */
	private MediaPlayer player;

	/**
	 * 当前的音频文件
	 */
	private String currentPath;

	private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(
			this);

	private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(
			this);

	@Override
	public final void stop() {
		if (this.player == null) {
			return;
		}
		try {
			if (this.player.isPlaying()) {
				this.player.stop();
			}
		} catch (Exception e) {
			System.out.println("关闭声音失败！");
		} finally {
			// Release runs even if stopping threw, leaving no player and no path.
			player.release();
			player = null;
			currentPath = null;
		}
	}

	@Override
	public final void play(String name) {
		App app = GameEngine.getApp();
		if (app == null) {
			System.err.println("没有起动引擎");
			return;
		}

		// Asking again for the current path keeps it playing rather than restarting it.
		if ((name == null) || (name.equals(currentPath))) {
			return;
		}
		try {
			stop();
			AssetFileDescriptor fd = app.getAssets()
					.openFd(name);
			if (fd == null) {
				System.err.println("找不到音乐文件： " + name);
				return;
			}
			this.player = new MediaPlayer();
			this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.player.setLooping(true);
			AudioManager audioManager = (AudioManager) app
					.getSystemService(Context.AUDIO_SERVICE);
			int i = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			this.player.setDataSource(
					fd.getFileDescriptor(),
					fd.getStartOffset(),
					fd.getLength());
			this.player.setVolume(i, i);
			this.player.setOnPreparedListener(this.preparedListener);
			this.player.setOnErrorListener(this.errorListener);
			// The descriptor can be closed once setDataSource has returned.
			fd.close();
			this.player.prepareAsync();
			// Recorded only after every step succeeded; after a failure the path stays cleared by
			// stop, so the same name can be retried.
			currentPath = name;
		} catch (Exception e) {
			System.out.println("播放出现异常!");
			e.printStackTrace();
		}
	}
}
