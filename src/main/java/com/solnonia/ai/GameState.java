/*
 * The most recently constructed instance is published in the static field instance. The entity it
 * is added to is kept as a Sprite, load reads one string and discards it, and the reset and draw
 * hooks are empty.
 */
package com.solnonia.ai;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.Sprite;
import com.cyvolia.kvm.platform.Graphics;

public final class GameState implements Drawable2 {
	private Sprite stage = null;
	
	public static GameState instance = null;
	
	public GameState() {
		instance = this;
	}

	@Override
	public final void reset() {
		
	}

	@Override
	public final void load(DataReader v) {
		v.readString();
	}

	@Override
	public final void add(Entity entity) {
		stage = (Sprite)entity;
	}

	@Override
	public final void drawOverlay(Graphics g2d) {
		
	}

	@Override
	public final void drawShadow(Graphics g2d) {
		
	}
}
