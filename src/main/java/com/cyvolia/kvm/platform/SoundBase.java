package com.cyvolia.kvm.platform;

/**
 * Background music: one track at a time.
 */
abstract class SoundBase {

	public abstract void play(String name);

	public abstract void stop();
}
