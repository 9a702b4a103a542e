/*
 * The default press handling for PartButton. All buttons share one instance, so lastX and lastY
 * hold the latest drag on any button.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.platform.TouchEvent;

final class PartButtonListener extends PartListenerAdapter {
	int lastX = 0;
	int lastY = 0;

	@Override
	public final void onPress(Container that, TouchEvent e) {
		PartButton radio = (PartButton) that;
		// Mode 1 toggles, and deselecting writes the field directly. Mode 2 only selects, so
		// pressing a selected button keeps it selected.
		if (radio.mode == 1) {
			if (radio.selected) {
				radio.selected = false;
			} else {
				radio.setSelected(true);
			}
		} else if (radio.mode == 2 && !radio.selected) {
			radio.setSelected(true);
		}
	}

	@Override
	public final void onCancel(Container that) {
		PartButton radio = (PartButton) that;
		radio.pressState = 0;
	}

	@Override
	public final void onDrag(Container that, TouchEvent e) {
		this.lastX = (int) e.posX;
		this.lastY = (int) e.posY;
	}
}
