/*
 * Holds one loaded map: its size, a camera and the focus point it aims for, the drawn layers, the
 * mask layers used for collision, and a map of sprites keyed by ResourceKey. readFrom rebuilds all
 * of this from a stream. It sorts each layer into the mask list or the drawn list, and draw and
 * update do nothing while that rebuild is running. dragTo moves the camera in steps of at most 15
 * pixels per axis. canPass answers collision queries against the mask layers.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Scene {
	protected String name;
	protected int version;
	protected int mapWidth, mapHeight;
	protected int cameraX, cameraY;
	protected int viewWidth = 0, viewHeight = 0;
	/**
	 * Screen point where the camera tries to keep its target: half the view width across and two
	 * thirds of the view height down.
	 */
	protected int focusX = 0, focusY = 0;
	protected boolean needsTransform = false;
	/**
	 * Holds mask layers only and is created when the first one is read. It stays null for a map
	 * without any, and canPass then reports every point passable.
	 */
	protected List tileLayers = null;
	/**
	 * The same instance is reused across loads: a type-3 layer in the stream reads into it instead
	 * of into a new object.
	 */
	protected SpriteLayer objectLayer = new SpriteLayer((byte) 0);
	/**
	 * Maps each entity's ResourceKey to the entity; entities with a null or NONE key are never
	 * stored.
	 */
	protected Map sprites = new HashMap();
	protected EffectLayer effects = null;
	protected List layers = new ArrayList();

	/**
	 * True during readFrom, so draw and update skip a half-built map.
	 */
	protected boolean loading = false;
	private SceneListener listener = null;
	private int dragStartX = 0, dragStartY = 0;
	private int dragOrigin = 0;
	private byte dragState = 0;
	private Entity dragTarget = null;
	protected int originX, originY;

	public final Entity findSprite(byte type, long id) {
		ResourceKey key = new ResourceKey(type, id);
		return (Entity) sprites.get(key);
	}

	public final SpriteLayer getObjectLayer() {
		// Links the shared object layer to this scene on first request.
		if (objectLayer.scene == null)
			objectLayer.scene = this;
		return objectLayer;
	}

	/**
	 * The previous map is torn down first: mask list cleared, drawn layers released, sprite map
	 * emptied.
	 */
	public final void readFrom(DataReader in) {
		loading = true;
		if (listener != null)
			listener.reset();
		if (tileLayers != null)
			tileLayers.clear();
		for (int i = 0; i < layers.size(); i++)
			((Layer) layers.get(i)).release();
		layers.clear();
		sprites.clear();
		name = in.readString();
		version = in.readShort();
		mapWidth = in.readShort();
		mapHeight = in.readShort();
		// The byte after the map height is read and discarded.
		in.readByte();
		byte layerCount = in.readByte();
		for (int i = 0; i < layerCount; i++) {
			byte type = in.readByte();
			Layer layer = null;
			switch (type) {
			case 3:
				layer = objectLayer;
				break;
			case 0:
				layer = new MaskLayer();
				break;
			case 10:
				layer = new TileLayer();
				break;
			case 5:
				if (effects == null)
					effects = new EffectLayer();
				break;
			case 2:
				layer = new SpriteLayer();
				break;
			}
			if (layer != null) {
				layer.setScene(this);
				// A type-0 layer goes to tileLayers for collision and is not drawn. Every other
				// layer joins the drawn list in stream order, which is also the draw order.
				if (layer.getType() == 0) {
					if (tileLayers == null)
						tileLayers = new ArrayList();
					tileLayers.add((MaskLayer) layer);
				} else {
					layers.add(layer);
				}
				// Called after setScene, so the layer can already reach this scene while reading.
				layer.readFrom(in);
			}
		}
		if (listener != null)
			;
		loading = false;
	}

	public final void setListener(SceneListener listener) {
		this.listener = listener;
	}

	/**
	 * The first entity registered under a key is kept. A duplicate key is neither stored nor
	 * announced to the listener.
	 */
	protected final void addSprite(Entity sprite) {
		if (sprite.getAttributes() == null || sprite.getAttributes().isNone())
			return;
		if (sprites.get(sprite.getAttributes()) == null) {
			sprites.put(sprite.getAttributes(), sprite);
			if (listener != null)
				listener.onAdd(sprite);
		}
	}

	public final void draw(Graphics c, int colorValue) {
		if (loading)
			return;
		// When the view differs from the screen size, drawing is clipped to the view rectangle at
		// the scene origin.
		if (needsTransform) {
			c.pushClip(originX, originY, viewWidth, viewHeight);
		}
		for (int i = 0; i < layers.size(); i++) {
			Layer layer1 = (Layer) layers.get(i);
			if (layer1.isVisible())
				layer1.draw(c, colorValue);
		}
		if (needsTransform) {
			c.popClip();
		}
	}

	/**
	 * Appends every registered entity whose key type is 1, in HashMap order, which is not fixed.
	 */
	public final void collectSprites(List urlx) {
		Iterator iter = sprites.values().iterator();
		while (iter.hasNext()) {
			Entity sprite = (Entity) iter.next();
			if (sprite.getAttributes().getType() == 1)
				urlx.add(sprite);
		}
	}

	/**
	 * Reaches only entities held in SpriteLayer instances in the drawn list, not the sprite map,
	 * and toggles those with key type 1.
	 */
	public final void setSpritesVisible(boolean flag) {
		for (int i = 0; i < layers.size(); i++) {
			Layer layer = (Layer) layers.get(i);
			if (layer instanceof SpriteLayer) {
				SpriteLayer sl = (SpriteLayer) layer;
				for (int j = 0; j < sl.items.size(); j++) {
					Entity sprite = (Entity) sl.items.get(j);
					if (sprite.getAttributes() != null && sprite.getAttributes().getType() == 1)
						sprite.setVisible(flag);
				}
			}
		}
	}

	/**
	 * A point is blocked if any mask layer holds 0 or -1 at its cell. Points outside a layer's
	 * grid, and layers whose mask is null, never block. Example: origin (100, 50) with 32x32 tiles
	 * maps point (170, 120) to col 70/32 = 2, row 70/32 = 2.
	 */
	public final boolean canPass(int x, int y) {
		if (tileLayers == null)
			return true;
		for (int i = 0; i < tileLayers.size(); i++) {
			MaskLayer tl = (MaskLayer) tileLayers.get(i);
			byte status = -100;
			if (tl.mask == null)
				status = -100;
			else {
				// Integer division truncates toward zero, so points left of or above the origin
				// are rejected by coordinate rather than by the truncated col or row.
				int col = (x - tl.originX) / tl.tileWidth;
				int row = (y - tl.originY) / tl.tileHeight;
				if (row >= tl.rows || col >= tl.cols || x < tl.originX || y < tl.originY)
					status = -100;
				else
					status = tl.mask[tl.cols * row + col];
			}
			if (status == -1 || status == 0)
				return false;
		}
		return true;
	}

	public final void update() {
		if (loading)
			return;
		GameEngine.setViewSize(cameraX, cameraY);
		for (int i = 0; i < layers.size(); i++) {
			((Layer) layers.get(i)).update();
		}
		switch (dragState) {
		case 1:
			int t0 = dragStartX, t1 = dragStartY, t2 = dragOrigin, t3 = dragOrigin;
			if (!dragTo(t0, t1)) {
				dragState = 0;
			}
			break;
		case 2:
			t0 = dragTarget.getX();
			t1 = dragTarget.getY();
			t2 = dragOrigin;
			t3 = dragOrigin;
			dragTo(t0, t1);
		}
	}

	/**
	 * Places the camera so (x, y) lands on the focus point, clamped to the map. Example: view 240
	 * wide, focus 120, map 1000 wide. x=50 gives 0, x=500 gives 380, and x=990 gives min(870, 760)
	 * = 760. A map narrower than the view pins the camera at 0.
	 */
	public final void centerOn(int x, int y) {
		cameraX = Math.max(0, Math.min(x - focusX, mapWidth - viewWidth));
		cameraY = Math.max(0, Math.min(y - focusY, mapHeight - viewHeight));
	}

	protected final void removeSprite(Entity sprite) {
		if (sprite.getAttributes() == null || sprite.getAttributes().isNone())
			return;
		// The listener hears only of entities that were actually in the map.
		if (sprites.remove(sprite.getAttributes()) != null && listener != null)
			listener.onRemove(sprite);
	}

	/**
	 * Uses the full screen as the view, so needsTransform stays false.
	 */
	public Scene() {
		this(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
	}

	private Scene(int windowWidth, int windowHeight) {
		if (windowWidth != GameEngine.getScreenWidth() || windowHeight != GameEngine.getScreenHeight())
			needsTransform = true;
		viewWidth = windowWidth;
		viewHeight = windowHeight;
		originX = 0;
		originY = 0;
		focusX = viewWidth / 2;
		// Integer division happens before the multiply: a 320-pixel view gives 106 * 2 = 212.
		focusY = viewHeight / 3 * 2;
	}

	public final int toScreenX(Entity sprite) {
		return originX - cameraX + sprite.getX();
	}

	public final void clear() {
		if (tileLayers != null)
			tileLayers.clear();
		for (int i = 0; i < layers.size(); i++)
			((Layer) layers.get(i)).release();
		layers.clear();
		sprites.clear();
	}

	/**
	 * Steps the camera by at most 15 pixels per axis toward putting (x, y) on the focus point. It
	 * returns true if any axis moved without being clamped at a map edge. Example: focusX 120,
	 * cameraX 0, x 200. The delta of 200 exceeds 120 by 80, which is capped at 15, so cameraX
	 * becomes 15.
	 */
	public final boolean dragTo(int x, int y) {
		int dragResult = 0;
		int speed = 15;
		int delta = x - cameraX;
		if (delta > focusX) {
			delta -= focusX;
			if (delta > 0) {
				delta = delta > speed ? speed : delta;
				cameraX += delta;
				// A step that overshoots the edge is clamped and does not count as movement. Once
				// both axes are centred or pinned, the method returns false.
				if (cameraX > mapWidth - viewWidth) {
					cameraX = mapWidth - viewWidth;
				} else {
					dragResult++;
				}
			}
		} else if (delta < focusX) {
			delta = focusX - delta;
			if (delta > 0) {
				delta = delta > speed ? speed : delta;
				cameraX -= delta;
				if (cameraX < 0) {
					cameraX = 0;
				} else {
					dragResult++;
				}
			}
		}
		delta = y - cameraY;
		if (delta > focusY) {
			delta -= focusY;
			if (delta > 0) {
				delta = delta > speed ? speed : delta;
				cameraY += delta;
				dragResult++;
				// The Y axis counts the step first and takes it back when clamped, which gives the
				// same result as the X branch.
				if (cameraY > mapHeight - viewHeight) {
					cameraY = mapHeight - viewHeight;
					dragResult--;
				}
			}
		} else if (delta < focusY) {
			delta = focusY - delta;
			if (delta > 0) {
				delta = delta > speed ? speed : delta;
				cameraY -= delta;
				dragResult++;
				if (cameraY < 0) {
					cameraY = 0;
					dragResult--;
				}
			}
		}
		return dragResult > 0;
	}

	public final int getOriginX() {
		return originX;
	}

	public final int toScreenY(Entity sprite) {
		return originY - cameraY + sprite.getY();
	}

	public final int getOriginY() {
		return originY;
	}

	public final String getName() {
		return name;
	}

	public final int getMapHeight() {
		return mapHeight;
	}

	public final int getMapWidth() {
		return mapWidth;
	}

	public final int getCameraX() {
		return cameraX;
	}

	public final int getCameraY() {
		return cameraY;
	}
}
