/*
 * Current and last coordinate pair for Tween; setPosition makes both pairs equal.
 */
package com.cyvolia.kvm.engine.util;

final class TweenState {
	int currentX;
	int currentY;
	int lastX;
	int lastY;
	final Tween owner;
	
	TweenState(Tween tween) {
		this.owner = tween;
	}
	
	final void setPosition(int x, int y) {
		currentX = x;
		currentY = y;
		lastX = x;
		lastY = y;
	}
}
