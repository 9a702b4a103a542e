/*
 * Keeps the scene as layers of widgets, with later entries drawn above earlier ones. A widget
 * joins the layer matching its index; that layer is created on demand and triggers a re-sort by
 * order on the next updateAll. paint skips layers below the topmost dirty one, and both paint and
 * updateAll skip widgets below a focused or larger-than-screen widget. Structural changes take the
 * private lock; paint, update and input dispatch read the lists without it and stop when a read
 * fails.
 */
package com.cyvolia.kvm.engine;

import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

public final class SceneManager {

	/**
	 * Drawing order, bottom first; updateAll keeps it sorted by Layer.order.
	 */
	ArrayList layers = new ArrayList();

	/**
	 * Maps layer id to Layer; id 0 is the root layer made in the constructor.
	 */
	IntHashMap layerIndex = new IntHashMap();

	boolean dirty = false;

	private final Object lock = new Object();

	private boolean ready = false;

	long lastTickTime = 0;

	int pointerX = 0;

	int pointerY = 0;

	boolean pointerPressed = false;

	SceneManager() {
		Layer rootLayer = new Layer();
		layers.add(rootLayer);
		layerIndex.put(0, rootLayer);
	}

	/**
	 * The parameter shadows the map field, hence the this prefix; each removed widget has its
	 * active state cleared and then gets onUpdate.
	 */
	public final void removeLayer(int layerIndex) {
		synchronized (lock) {
			Layer layer = (Layer) this.layerIndex.remove(layerIndex);
			if (layer != null) {
				this.layers.remove(layer);
				for (int j = 0; j < layer.widgets.size(); j++) {
					Widget widget = (Widget) layer.widgets.get(j);
					widget.clearActive();
					widget.onUpdate();
				}
				layer.dirty = false;
			}
		}

	}

	final void add(Widget sprite) {
		int layerId = sprite.getIndex();
		Layer layer;
		synchronized (lock) {
			layer = (Layer) layerIndex.get(layerId);
			if (layer == null) {
				layer = new Layer();
				// A new layer's order is its id, so higher ids sort above lower ones.
				layer.order = layerId;
				layers.add(layer);
				layerIndex.put(layerId, layer);
				dirty = true;
			}

			// Adding a widget that is already present does nothing.
			if (layer.widgets.indexOf(sprite) == -1)
				layer.widgets.add(sprite);
		}
	}

	final void remove(Widget sprite) {
		Layer layer;

		synchronized (lock) {
			int layerId = sprite.getIndex();
			layer = (Layer) layerIndex.get(layerId);
			if (layer != null) {
				layer.widgets.remove(sprite);

			}
		}
	}

	final void paint(Graphics g) {
		ready = false;

		// Finds the topmost dirty layer; if there is none, k ends at -1 and is clamped to 0 so
		// every layer paints. E.g. with layers A, B, C and B dirty, only B and C paint.
		int k = layers.size() - 1;
		for (; k >= 0; k--) {
			Layer layer = null;
			try {
				layer = (Layer) layers.get(k);
			} catch (Exception e) {
				k = 0;
				break;
			}
			if (layer.dirty)
				break;
		}
		k = Math.max(k, 0);
		for (int i = k; i < layers.size(); i++) {
			Layer layer = null;
			try {
				layer = (Layer) layers.get(i);
			} catch (Exception e) {
				break;
			}

			if (!layer.isActive())
				continue;

			int frameTime = GameEngine.getFrameTime();
			ArrayList widgets = layer.widgets;

			// Painting within a layer starts at the topmost focused or larger-than-screen widget:
			// for widgets a, b, c with b focused, only b and c paint.
			int j = widgets.size() - 1;
			for (; j >= 0; j--) {
				Widget widget = null;
				try {
					widget = (Widget) widgets.get(j);
				} catch (Exception e) {
					j = 0;
					break;
				}
				if (widget.largerThanScreen) {
					break;
				}
				if (widget.focused)
					break;
			}
			j = Math.max(j, 0);
			for (; j < widgets.size(); j++) {
				Widget widget = null;
				try {
					widget = (Widget) widgets.get(j);
				} catch (Exception e) {
					break;
				}
				if (!widget.isVisible())
					continue;
				widget.paint(g, frameTime);
			}
		}
	}

	public final boolean isEmpty() {
		// Returns false on the first call after each paint and true on later calls until the next
		// paint.
		if (ready == false) {
			ready = true;
			return false;
		}
		return ready;
	}

	/**
	 * The layers are sorted by order again at the next update.
	 */
	public final void invalidate() {
		dirty = true;
	}

	public final void updateRoot() {
		// Only root-layer widgets have their active state cleared; other layers are left as they
		// are.
		Layer layer = (Layer) layerIndex.get(0);
		if (layer != null) {
			for (int i1 = 0; i1 < layer.widgets.size(); i1++) {
				Widget w = (Widget) (layer.widgets.get(i1));
				w.clearActive();
			}
		}
	}

	final boolean dispatchKey(int keyCode) {
		switch (keyCode) {
		case 4:
			AppLogic app = (AppLogic) com.cyvolia.kvm.platform.GameEngine.getApp();
			if (app.isModal())
				return false;
			// the topmost layer holding widgets decides
			for (int i = layers.size() - 1; i >= 0; i--) {
				Layer topLayer;
				try {
					topLayer = (Layer) layers.get(i);
				} catch (Exception e) {
					continue;
				}
				int top = topLayer.widgets.size() - 1;
				if (top < 0)
					continue;
				Widget focusedWidget = null;
				try {
					focusedWidget = (Widget) topLayer.widgets.get(top);
				} catch (Exception e) {
					continue;
				}
				// If the top widget is inactive the key is declined, and lower layers are not
				// tried.
				if (!focusedWidget.active) {
					return false;
				}
				// The handler runs later from the main queue, but true is returned now.
				GameEngine.postMain(new BackKeyTask(this, focusedWidget));
				return true;
			}
			break;
		}
		return false;
	}

	final void updateAll() {
		int frameTime = GameEngine.getFrameTime();

		if (dirty) {
			synchronized (lock) {
				// Stable insertion sort by order: orders 0, 5, 2 become 0, 2, 5, and equal orders
				// keep insertion order because of <=.
				for (int i = 1; i < layers.size(); i++) {
					Layer l = (Layer) layers.get(i);
					int j = i;
					for (; j > 0; j--) {
						if (((Layer) layers.get(j - 1)).order <= l.order) {
							break;
						}
						layers.set(j, layers.get(j - 1));
					}
					layers.set(j, l);
				}
			}
			dirty = false;
		}

		for (int k = layers.size() - 1; k >= 0; k--) {
			Layer layer = null;
			try {
				layer = (Layer) layers.get(k);
			} catch (Exception e) {
				break;
			}

			if (!layer.isActive())
				continue;

			ArrayList widgets = layer.widgets;

			int j = widgets.size() - 1;
			for (; j >= 0; j--) {
				Widget widget = null;
				try {
					widget = (Widget) widgets.get(j);
				} catch (Exception e) {
					j = 0;
					break;
				}
				if (widget.largerThanScreen) {
					break;
				}
				if (widget.focused)
					break;
			}
			j = Math.max(j, 0);
			// The flag is recomputed on every update: it is set again only when a visible
			// larger-than-screen widget updates, which makes paint start from this layer.
			layer.dirty = false;
			for (; j < widgets.size(); j++) {
				Widget widget = null;
				try {
					widget = (Widget) widgets.get(j);
				} catch (Exception e) {
					break;
				}
				if (!widget.isVisible())
					continue;

				widget.update(frameTime);

				// slot drops by one per update of a visible widget; while it is positive,
				// InputEventTask stops touch dispatch at that widget.
				if (widget.slot > 0) {
					widget.slot--;
				}

				if (widget.largerThanScreen)
					layer.dirty = true;
			}
		}
	}

}
