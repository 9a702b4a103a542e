package com.cyvolia.kvm.engine.scene;

/**
 * Hears about the sprites a Scene registers: reset when a map starts loading, then each add and
 * remove.
 */
public interface SceneListener {

	public void reset();

	public void onAdd(Entity entity);

	public void onRemove(Entity entity);
}
