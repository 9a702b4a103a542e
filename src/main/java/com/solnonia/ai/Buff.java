/*
 * Holds four values read in one load call and the entity it was added to. Its reset and draw hooks
 * do nothing, and getValue is the only getter.
 */
package com.solnonia.ai;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.scene.Drawable2;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.platform.Graphics;

public final class Buff implements Drawable2 {
	private byte kind;
	private int count;
	private int value;
	private int delay;
	
	private Entity listener = null;

	@Override
	public final void reset() {
	}

	@Override
	public final void load(DataReader v) {
		// The stream must match this fixed order: three ints for value, delay and count, then one
		// byte for kind.
		this.value = v.readInt();
		this.delay = v.readInt();
		this.count = v.readInt();
		this.kind = v.readByte();
	}

	@Override
	public final void add(Entity entity) {
		this.listener = entity;
	}

	@Override
	public final void drawOverlay(Graphics g2d) {
	}

	public final int getValue() {
		return value;
	}

	@Override
	public final void drawShadow(Graphics g2d) {
	}
}
