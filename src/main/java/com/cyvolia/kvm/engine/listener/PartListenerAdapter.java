/*
 * Gives every PartListener callback an empty body, so a subclass overrides only the ones it needs,
 * as PartButtonListener does.
 */
package com.cyvolia.kvm.engine.listener;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

public class PartListenerAdapter implements PartListener {

	@Override
	public void onPress(Container that, TouchEvent event) {}

	@Override
	public void onCancel(Container that) {}

	@Override
	public void onDrag(Container that, TouchEvent event) {}

}
