package com.cyvolia.kvm.platform;

/**
 * 
 * 帧率与帧计数信息
 * 
 */
public final class FrameStats {

	// Used to control FPS
	int fps;

	// Time between frames, based on fps
	float frameTime;

	long lastTime;

	int frameCount;

	int tickCount;

	public final long getLastTime() {
		return lastTime;
	}

	public final int getFps() {
		return fps;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	/**
	 * Fractional milliseconds are dropped, so 16.9 becomes 16.
	 */
	public final int getFrameInterval() {
		return (int) frameTime;
	}

}
