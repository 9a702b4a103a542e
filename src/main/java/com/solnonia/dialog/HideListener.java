/*
 * Gives any container a press handler that hides that container's parent widget. A single shared
 * instance is used.
 */
package com.solnonia.dialog;

import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

public final class HideListener extends PartListenerAdapter {
	public static final HideListener INSTANCE = new HideListener();

	@Override
	public final void onPress(Container widget, TouchEvent event) {
		// Top-level containers with no parent are left alone, so pressing them does nothing.
		if (widget.getParent() != null) {
			((Widget)widget.getParent()).setVisible(false);
		}

	}

}
