/*
 * Scene part that loads from a reader, takes entities, and draws overlay and shadow passes.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.Graphics;

public interface Drawable2 {
	
	public void reset();
	public void load(DataReader reader);
	public void add(Entity item);
	public void drawOverlay(Graphics g);
	
	public void drawShadow(Graphics g);

}
