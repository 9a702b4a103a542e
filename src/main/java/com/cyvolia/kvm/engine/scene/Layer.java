/*
 * Contract for one map layer. Scene calls setScene before readFrom, draws the layer only when
 * isVisible, updates it on each Scene.update and releases it on reload.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.Graphics;

public interface Layer {
	public abstract int getType();

	public abstract void readFrom(DataReader in);

	public abstract void setScene(Scene scene);

	public abstract void draw(Graphics graphics, int colorValue);

	public abstract void release();

	public abstract void update();

	public abstract boolean isVisible();
}
