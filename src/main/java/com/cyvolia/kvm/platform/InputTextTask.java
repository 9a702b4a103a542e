/*
 * Runnable that writes the trimmed text into the field stored as the surface view's callback.
 */
package com.cyvolia.kvm.platform;

final class InputTextTask implements Runnable {

	final GameSurfaceView surfaceView;
	
	private final String text;

	InputTextTask(GameSurfaceView surfaceView, String text) {
		this.surfaceView = surfaceView;
		this.text = text;
	}

	public final void run() {
		this.surfaceView.callback.setText(text.trim());
	}
}
