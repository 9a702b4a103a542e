/*
 * Contract for a drawable, updatable scene object. Scene keys its sprite map by getAttributes and
 * turns getX and getY into screen coordinates by applying the camera offset.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.kvm.platform.Graphics;

public interface Entity {
	public abstract void setVisible(boolean visible);

	public abstract void draw(Graphics c, int x, int y, int colorValue);

	public abstract ResourceKey getAttributes();

	public abstract void update(int viewX);

	public abstract boolean isVisible();

	public abstract boolean isPaused();

	public abstract boolean isInView();

	public abstract int getX();

	public abstract int getY();

	public abstract void release();
}
