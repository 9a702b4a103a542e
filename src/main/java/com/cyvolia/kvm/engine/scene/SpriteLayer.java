/*
 * Holds a layer's entities and chooses each frame which of them to draw. update drops paused
 * entities and gathers the ones in view and visible into activeItems, which the sorted variant
 * orders by Y. draw renders only that list. Adds and removes also update the parent scene's sprite
 * table, so setScene must be called first.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.io.DataReader;
import com.cyvolia.io.impl.ByteArrayDataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.List;

public final class SpriteLayer implements Layer {
	/**
	 * Layer type.
	 */
	int kind = 0;

	boolean visible = true;

	/**
	 * Parent scene.
	 */
	Scene scene = null;

	/**
	 * Layer entities.
	 */
	List items = null;

	/**
	 * Entities to draw this frame.
	 */
	List activeItems = null;

	/**
	 * Set only by the byte constructor; it makes update order the drawn entities by ascending Y.
	 */
	boolean sorted = false;

	public SpriteLayer() {
		kind = 2;
		items = new ArrayList();
		activeItems = new ArrayList();
		sorted = false;
	}
	
	public SpriteLayer(byte y_sorted) {
		// The byte's value is never read; it only selects this sorted layer of type 3.
		kind = 3;
		items = new ArrayList(30);
		activeItems = new ArrayList();
		sorted = true;
	}

	@Override
	public final int getType() {
		return this.kind;
	}

	public final Entity findItem(byte cls_id, long obj_id) {
		// Class 0 with id 0 returns null without a lookup; other pairs are looked up in the
		// scene's table, not in this layer's list.
		if (cls_id == 0 && obj_id == 0) {
			return null;
		} else {
			ResourceKey key = new ResourceKey(cls_id, obj_id);
			Entity item = (Entity) scene.sprites.get(key);
			return item;
		}
	}

	@Override
	public final void readFrom(DataReader reader) {
		items.clear();
		activeItems.clear();
		short count = reader.readShort();
		for (int i = 0; i < count; ++i) {
			// skipped byte
			reader.readByte();

			byte cls_id = reader.readByte();
			Sprite item = null;
			// create sprite
			if (cls_id != 0) {
				long obj_id = reader.readLong();
				item = new Sprite(cls_id, obj_id);
				item.attach(GameEngine.getApp().getLayer(cls_id));
			}
			// sprite without class data
			else {
				item = new Sprite(cls_id, 0L);
			}
			item.readFrom(reader);
			// attachment data
			if (item.attachment != null) {
				// The length is present only for sprites with an attachment. A length of zero or
				// less reads nothing more; otherwise those bytes get their own reader.
				short size = reader.readShort();
				if (size > 0) {
					byte[] bytes = new byte[size];
					reader.readBytes(bytes);
					DataReader dataReader = new ByteArrayDataReader(bytes);
					item.attachment.load(dataReader);
					dataReader.close();
				}
			}
			addItem(item);
		}
	}

	@Override
	public final void setScene(Scene s) {
		this.scene = s;
	}

	public final void addItem(Entity item) {
		this.items.add(item);
		this.scene.addSprite(item);
	}

	public final void removeItem(ResourceKey key) {
		Entity item = (Entity) scene.sprites.get(key);
		// When the key is not in the scene table, the list is scanned and only the first entity
		// with the same type and id is removed.
		if (item == null) {
			for (int i = 0; i < items.size(); i++) {
				Entity item2 = (Entity) items.get(i);
				if (item2.getAttributes().getType() == key.getType()
						&& item2.getAttributes().getId() == key.getId()) {
					item2 = (Entity) items.remove(i);
					scene.removeSprite(item2);
					return;
				}
			}
		} else {
			items.remove(item);
			scene.removeSprite(item);
		}
	}

	@Override
	public final void draw(Graphics g, int group) {
		if (scene != null) {
			int ox = scene.getOriginX() - scene.getCameraX();
			int oy = scene.getOriginY() - scene.getCameraY();
			for (int i = 0; i < activeItems.size(); i++) {
				Entity item = (Entity) activeItems.get(i);
				if (item != null) {
					item.draw(g, ox, oy, group);
				}
			}
		}
	}

	@Override
	public final void release() {
		for (int i = 0; i < this.items.size(); ++i) {
			((Entity) this.items.get(i)).release();
		}
		items.clear();
		activeItems.clear();
	}

	public final boolean remove(Entity item) {
		boolean v = items.remove(item);
		scene.removeSprite(item);
		return v;
	}

	@Override
	public final void update() {
		activeItems.clear();
		for (int i = 0; i < items.size(); i++) { // must re-get list size
			Entity item = (Entity) items.get(i);
			if (item.isPaused()) {
				// remove returns true only if the entity was in the list; stepping i back keeps
				// the entity that shifted into slot i from being skipped.
				if (remove(item)) {
					i--;
					continue;
				}
			}
			// update item
			item.getY();
			int cx = scene.getCameraX();
			scene.getCameraY();
			item.update(cx);
			if (item.isPaused()) {
				if (remove(item)) {
					i--;
					continue;
				}
			}
			// don't include not-visible objects
			if (item.isInView()) {
				if (item.isVisible())
					activeItems.add(item);
			}
		}
		// sort list
		if (sorted) {
			// Insertion sort with a strict greater-than, so equal Y keeps list order: Y values 5,
			// 3, 5 become 3, 5, 5, with the first 5 still ahead.
			for (int i = 1; i < activeItems.size(); i++) {
				Entity value = (Entity) activeItems.get(i);
				int j;
				for (j = i; j > 0
						&& ((Entity) activeItems.get(j - 1)).getY() > value
								.getY(); j--) {
					activeItems.set(j, activeItems.get(j - 1));
				}
				activeItems.set(j, value);
			}
		}
	}

	@Override
	public final boolean isVisible() {
		return this.visible;
	}
}
