package com.cyvolia.kvm.platform;

final class InputTextTask implements Runnable {

	final GameSurfaceView surfaceView;
	
	private final String text;

	InputTextTask(GameSurfaceView paramGame, String paramString) {
		this.surfaceView = paramGame;
		this.text = paramString;
	}

	/**
	 * Writes back to the EditableText saved by the last open request, with surrounding whitespace
	 * trimmed.
	 */
	public final void run() {
		this.surfaceView.callback.setText(text.trim());
	}
}
