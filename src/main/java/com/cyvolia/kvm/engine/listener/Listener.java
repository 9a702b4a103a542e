/*
 * Callbacks giving an object the graphics and screen size when it is attached or resized, and when
 * it is detached.
 */
package com.cyvolia.kvm.engine.listener;

import com.cyvolia.kvm.platform.Graphics;

public interface Listener {
	
	void onAttach(Graphics g, int screenWidth, int screenHeight);
	
	void onResize(Graphics g, int screenWidth, int screenHeight);
	
	void onDetach();
	
}
