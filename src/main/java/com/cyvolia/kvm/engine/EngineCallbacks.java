/*
 * Turns platform input and frame callbacks into engine work. Touch callbacks wrap each event in an
 * InputEventTask and queue it on the render queue. onKeyPress serves as the per-frame tick: it
 * applies queued commands, runs at most one input, one render and one main task, then updates the
 * scene. onMessage paints the scene. The queues and flags are static GameEngine fields, and each
 * queue is locked on itself.
 */
package com.cyvolia.kvm.engine;

import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.InputListener;
import com.cyvolia.kvm.platform.TouchEvent;

final class EngineCallbacks implements InputListener {

	@Override
	public boolean onBackKey(int keyCode) {
		return GameEngine.sceneManager.dispatchKey(keyCode);
	}

	@Override
	public void onTouchDown(int x, int y) {
		SceneManager scm = GameEngine.sceneManager;
		if (!scm.pointerPressed) {
			scm.pointerPressed = true;
		}
		long systemTime = System.currentTimeMillis();
		// Touch-downs are throttled: one that arrives within a frame interval of the last accepted
		// one is dropped, though pointerPressed is still set.
		if (systemTime - scm.lastTickTime >= com.cyvolia.kvm.platform.GameEngine.frameStats
				.getFrameInterval()) {
			scm.lastTickTime = systemTime;

			TouchEvent event = new TouchEvent();
			event.action = 0;
			event.posX = x;
			event.posY = y;
			InputEventTask task = new InputEventTask(scm, event);
			// postRender drops the event while rendering is disabled.
			GameEngine.postRender(task);

		}
	}

	@Override
	public void onTouchMove(int i, int j) {

		SceneManager scm = GameEngine.sceneManager;
		TouchEvent event = new TouchEvent();
		// Move uses action 2, down 0 and up 1; moves are not throttled.
		event.action = 2;
		event.posX = i;
		event.posY = j;
		InputEventTask task = new InputEventTask(scm, event);
		GameEngine.postRender(task);

		scm.pointerX = i;
		scm.pointerY = j;

	}

	@Override
	public void onTouchUp(int i, int j) {
		SceneManager scm = GameEngine.sceneManager;
		scm.pointerPressed = false;

		TouchEvent event = new TouchEvent();
		event.action = 1;
		event.posX = i;
		event.posY = j;
		InputEventTask task = new InputEventTask(scm, event);
		GameEngine.postRender(task);
	}

	@Override
	public void onKeyPress(int frameTime) {
		GameEngine.frameTime = frameTime;
		// Commands are drained first, so flags they change decide which queues run in this same
		// tick.
		synchronized (GameEngine.commandQueue) {
			Integer cmd = null;
			while ((cmd = (Integer) GameEngine.commandQueue.poll()) != null) {
				int m = cmd.intValue();
				if (m == 2) { // disable input
					GameEngine.inputEnabled = false;
				} else if (m == 3) { // enable input
					GameEngine.inputEnabled = true;
				} else if (m == 1) { // enable rendering
					GameEngine.renderEnabled = true;
				} else if (m == 0) { // disable rendering
					GameEngine.renderEnabled = false;
				} else if (m == 4) { // clear render queue
					synchronized (GameEngine.renderTasks) {
						GameEngine.renderTasks.clear();
					}
				} else if (m == 5) { // clear input queue
					synchronized (GameEngine.inputTasks) {
						GameEngine.inputTasks.clear();
					}
				}
			}
		}

		Runnable run = null;

		// Only one task per queue runs per call, so a backlog drains over several frames.
		synchronized (GameEngine.inputTasks) {
			if (GameEngine.inputEnabled) {
				run = (Runnable) GameEngine.inputTasks.poll();
			} else {
				run = null;
			}
		}
		if (run != null)
			run.run();

		synchronized (GameEngine.renderTasks) {
			if (GameEngine.renderEnabled) {
				run = (Runnable) GameEngine.renderTasks.poll();
			} else {
				run = null;
			}
		}
		if (run != null) {
			run.run();
		}

		// Main tasks run whatever the input and render flags are.
		synchronized (GameEngine.mainTasks) {
			run = (Runnable) GameEngine.mainTasks.poll();
		}
		if (run != null) {
			run.run();
		}
		// The scene update follows the tasks, so this frame's update sees their changes.
		GameEngine.sceneManager.updateAll();
	}

	@Override
	public void onMessage(Graphics g, int frameTime) {
		GameEngine.frameTime = frameTime;
		GameEngine.sceneManager.paint(g);
	}
}
