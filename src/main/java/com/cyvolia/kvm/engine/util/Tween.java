/*
 * Moves the x state's coordinate pair toward the y state's pair, one call at a time. It steps by a
 * fixed share of the starting span or by an eased step, and snaps each component once it reaches
 * or passes its goal. The getters read the x state.
 */
package com.cyvolia.kvm.engine.util;

public final class Tween {
	TweenState x = new TweenState(this);
	TweenState y = new TweenState(this);
	boolean moving;

	public final void setTarget(boolean moving, int currentX, int currentY,
			int targetX, int targetY) {
		// Stored by position: the x state gets currentX and targetX, and the y state gets currentY
		// and targetY, each with its last pair equal to its current one.
		this.moving = moving;
		x.setPosition(currentX, targetX);
		y.setPosition(currentY, targetY);
	}

	private boolean xFinished() {
		return x.currentX == y.currentX;
	}

	private boolean yFinished() {
		return x.currentY == y.currentY;
	}

	public final int getX() {
		return x.currentX;
	}

	public final int getY() {
		return x.currentY;
	}

	public final boolean isAtTarget() {
		return x.currentX == y.currentX && x.currentY == y.currentY;
	}

	public final void moveTowards(int t) {
		if (x.currentX != y.currentX || x.currentY != y.currentY) {
			// A t of 0 copies the goal pair at once instead of dividing by zero.
			if (t == 0) {
				x.currentX = y.currentX;
				x.currentY = y.currentY;
			} else {
				if (!xFinished()) {
					// The step is the starting span divided by t, using integer division. A span
					// of 100 with t 8 gives 12 per call, and the coordinate snaps to its goal once
					// it crosses it. A span smaller than t steps by 1.
					int dt = Math.max(1, Math.abs(x.lastX - y.lastX) / t);
					if (x.currentX < y.currentX) {
						x.currentX += dt;
						if (x.currentX >= y.currentX) {
							x.currentX = y.currentX;
						}
					} else if (x.currentX > y.currentX) {
						x.currentX -= dt;
						if (x.currentX <= y.currentX) {
							x.currentX = y.currentX;
						}
					}
				}
				if (!yFinished()) {
					int dt = Math.max(1, Math.abs(x.lastY - y.lastY) / t);
					if (x.currentY < y.currentY) {
						x.currentY += dt;
						if (x.currentY >= y.currentY) {
							x.currentY = y.currentY;
						}
					} else if (x.currentY > y.currentY) {
						x.currentY -= dt;
						if (x.currentY <= y.currentY) {
							x.currentY = y.currentY;
						}
					}
				}
			}
		}
	}

	/*
	 * Step of minStep plus the square root of the distance share.
	 */
	public final void moveTowardsEased(int minStep, int divisor) {
		if (x.currentX != y.currentX || x.currentY != y.currentY) {
			if (divisor == 0) {
				x.currentX = y.currentX;
				x.currentY = y.currentY;
			} else {
				if (!xFinished()) {
					// For example, span 100, divisor 4 and minStep 1 give u 25 and a step of 1 + 5
					// = 6.
					int u = Math.abs(x.lastX - y.lastX) / divisor;
					double dt = minStep + Math.sqrt(u);
					if (x.currentX < y.currentX) {
						// The double is added and the result truncated to int, so from 10 a step
						// of 2.7 gives 12 upward and 7 downward. An upward step below 1 leaves the
						// value unchanged.
						x.currentX += dt;
						if (x.currentX >= y.currentX) {
							x.currentX = y.currentX;
						}
					} else if (x.currentX > y.currentX) {
						x.currentX -= dt;
						if (x.currentX <= y.currentX) {
							x.currentX = y.currentX;
						}
					}
				}
				if (!yFinished()) {
					int u = Math.abs(x.lastY - y.lastY) / divisor;
					double dt = minStep + Math.sqrt(u);
					if (x.currentY < y.currentY) {
						x.currentY += dt;
						if (x.currentY >= y.currentY) {
							x.currentY = y.currentY;
						}
					} else if (x.currentY > y.currentY) {
						x.currentY -= dt;
						if (x.currentY <= y.currentY) {
							x.currentY = y.currentY;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the flag stored by setTarget; no method in this class reads it.
	 */
	public final boolean isMoving() {
		return moving;
	}
}
