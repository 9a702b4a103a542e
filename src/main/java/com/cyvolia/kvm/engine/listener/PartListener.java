/*
 * Callbacks a widget container receives for a press, a cancelled press and a drag, each passed the
 * container itself.
 */
package com.cyvolia.kvm.engine.listener;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

public interface PartListener {

	void onPress(Container that, TouchEvent event);
	
	void onCancel(Container that);
	
	void onDrag(Container that, TouchEvent event);
	
}
