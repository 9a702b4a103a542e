/*
 * Runnable that passes submitted text, untrimmed, to the surface view reached through the watcher.
 */
package com.cyvolia.kvm.platform;

final class InsertTextTask implements Runnable {

	final InputWatcher watcher;

	private final String text;

	InsertTextTask(InputWatcher watcher, String text) {
		this.watcher = watcher;
		this.text = text;
	}

	public final void run() {
		System.err.println("xxxxx textPView.insertText(" + text + ")");
		watcher.surfaceView.submitText(text);
	}
}
