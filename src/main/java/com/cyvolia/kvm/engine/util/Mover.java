/*
 * Moves an integer point toward a target along one axis per step call. step picks the axis with
 * the larger remaining distance, with ties going to Y, adds a growing velocity, and snaps to the
 * target once it reaches or passes it. Landing clears velocity and acceleration and makes step
 * return true.
 */
package com.cyvolia.kvm.engine.util;

public final class Mover {
	private int x = 0;
	private int y = 0;
	private int targetX = 0;
	private int targetY = 0;
	private int startX = 0;
	private int startY = 0;
	private int velocity = 0;
	private int acceleration = 0;
	boolean started = false;
	
	public final int getX() {
		return this.x;
	}
	
	public final int getY() {
		return this.y;
	}
	
	public final void start(int x_, int y_) {
		this.y = y_;
		this.x = x_;
		this.started = true;
		if (started) {
			this.startX = x;
			this.startY = y;
		}
	}
	
	public final void setTarget(int mtx, int mty) {
		this.targetX = mtx;
		this.targetY = mty;
	}
	
	public final boolean isAtTargetY() {
		return this.y == this.targetY;
	}
	
	/**
	 * Without this call, velocity and acceleration are 0 and step leaves the point where it is. It
	 * must be called again after each landing.
	 */
	public final void startAccelerating() {
		this.velocity = 2;
		this.acceleration = 20;
	}
	
	private void resetMotion() {
		this.acceleration = 0;
		this.velocity = 0;
	}
	
	public final boolean step() {
		boolean rt = false;
		if (this.x != this.targetX || this.y != this.targetY) {
			if (Math.abs(this.targetX - this.x) > Math.abs(this.targetY -
					this.y)) {
				if (this.x < this.targetX) {
					// acceleration/1000 stays 0 until acceleration reaches 1000, so starting from
					// 20 the velocity runs 22, 42, 62, and the point moves by that much on each
					// step.
					this.acceleration += this.acceleration / 1000;
					this.velocity += this.acceleration;
					this.x += this.velocity;
					// True means only that this axis landed; the other axis may still differ from
					// its target.
					if (this.x >= this.targetX) {
						this.x = this.targetX;
						resetMotion();
						rt = true;
					}
				} else if (this.x > this.targetX) {
					this.acceleration += this.acceleration / 1000;
					this.velocity += this.acceleration;
					this.x -= this.velocity;
					if (this.x <= this.targetX) {
						this.x = this.targetX;
						resetMotion();
						rt = true;
					}
				}
			} else if (Math.abs(this.targetX - this.x) <= Math.abs(this.targetY
					- this.y)) {
				if (this.y < this.targetY) {
					this.acceleration += this.acceleration / 1000;
					this.velocity += this.acceleration;
					this.y += this.velocity;
					if (this.y >= this.targetY) {
						this.y = this.targetY;
						resetMotion();
						rt = true;
					}
				} else if (this.y > this.targetY) {
					this.acceleration += this.acceleration / 1000;
					this.velocity += this.acceleration;
					this.y -= this.velocity;
					if (this.y <= this.targetY) {
						this.y = this.targetY;
						resetMotion();
						rt = true;
					}
				}
			}
		}
		return rt;
	}
}
