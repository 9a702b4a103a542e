/*
 * Delivers one touch event to the topmost widget that takes it, walking layers and their widgets
 * from last to first; a failed list read ends that walk.
 */
package com.cyvolia.kvm.engine;

import com.cyvolia.kvm.platform.TouchEvent;

final class InputEventTask implements Runnable {

	final SceneManager manager;
	TouchEvent event = null;

	public InputEventTask(SceneManager sceneManager, TouchEvent ev) {
		this.manager = sceneManager;
		event = ev;
	}

	@Override
	public final void run() {

		Layer layer = null;
		for (int i = manager.layers.size() - 1; i >= 0; i--) {
			try {
				layer = (Layer) manager.layers.get(i);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}

			if (layer.visible && layer.touchable) {
				for (int j = layer.widgets.size() - 1; j >= 0; j--) {
					Widget widget = null;
					try {
						widget = (Widget) layer.widgets.get(j);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

					if (!widget.isVisible())
						continue;

					if (!widget.isTouchable())
						continue;

					// A widget with a positive slot, counted down in SceneManager.updateAll, ends
					// dispatch without handling the event.
					if (widget.slot > 0) {
						return;
					}

					// An attached widget gets the event and ends the walk whatever it returns;
					// other widgets end it only by returning true.
					if (widget.attached) {
						widget.dispatchTouch(event);
						return;
					}

					if (widget.dispatchTouch(event)) {
						return;
					}

				}

			}

		}
	}

}
