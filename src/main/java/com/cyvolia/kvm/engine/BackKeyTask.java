package com.cyvolia.kvm.engine;

/**
 * Runs on the engine tick when the back key reaches the topmost widget: that widget closes.
 */
final class BackKeyTask implements Runnable {

	final SceneManager manager;
	final Widget widget;

	BackKeyTask(SceneManager sceneManager, Widget widget) {
		this.manager = sceneManager;
		this.widget = widget;
	}

	@Override
	public final void run() {
		widget.setVisible(false);
	}
}
