/*
 * A Listener whose methods do nothing, for subclasses to extend. onAttach is final, so it always
 * does nothing, while onResize and onDetach may be overridden.
 */
package com.cyvolia.kvm.engine.listener;

import com.cyvolia.kvm.platform.Graphics;

public class ListenerAdapter implements Listener {

	@Override
	final public void onAttach(Graphics g, int screenWidth, int screenHeight) {}

	@Override
	public void onResize(Graphics g, int screenWidth, int screenHeight) {}

	@Override
	public void onDetach() {}

}
