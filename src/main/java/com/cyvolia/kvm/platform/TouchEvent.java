/*
 * Mutable touch sample holding an action code and a position, with a toString for logging.
 */
package com.cyvolia.kvm.platform;

public final class TouchEvent {

	public int action;

	public float posX;

	public float posY;

	public final void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MotionEvent action=");
		sb.append(this.action);
		sb.append(", x=");
		sb.append(this.posX);
		sb.append(", y=");
		sb.append(this.posY);
		return sb.toString();
	}
}
