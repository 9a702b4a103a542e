package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.listener.Listener;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.listener.TreeListener;
import com.cyvolia.kvm.engine.util.MarkupNode;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

/**
 * Base of all widgets. A widget is placed relative to its parent and its children relative to it.
 * Touches arrive in the parent's coordinates and are handed to the children in this widget's own
 * coordinates. Action 0 is a press, 2 a move and 1 a release.
 */
public abstract class Container {

	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Screen position of the last paint.
	 */
	protected int screenX;
	protected int screenY;

	public boolean visible = true;
	public boolean active = true;
	public boolean enabled = true;
	public boolean touchable = true;
	protected boolean focusable;
	protected boolean autoSize = true;
	protected boolean clipped;
	protected int priority;
	/**
	 * 1 while pressed, 0 otherwise.
	 */
	protected int pressState;

	/**
	 * Part id; -1 is no id and may repeat among siblings.
	 */
	protected int id = -1;
	protected int type;
	protected int nextId;
	/**
	 * What the part stands for, set by the screen that fills it.
	 */
	public Object userData;

	protected Container parent;
	protected ArrayList children = new ArrayList();
	/**
	 * PartListeners, null until the first one is set.
	 */
	protected ArrayList listeners;
	private ArrayList treeListeners;
	/**
	 * Paint and tick hooks: onAttach before the content is painted and onResize after the children,
	 * both at the screen position; onDetach on each update.
	 */
	private ArrayList hookListeners;

	/**
	 * The child that took the current press, and the ones that took the last press, click and
	 * focus.
	 */
	protected Container pressedChild;
	protected Container pressStartChild;
	protected Container clickedChild;
	protected Container focusedChild;
	/**
	 * True while a press that no child took is held on this widget.
	 */
	protected boolean selfPressed;
	protected long pressTime;

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	/** Screen position where the last paint put this widget. */
	public int getAbsoluteX() {
		return this.screenX;
	}

	public int getAbsoluteY() {
		return this.screenY;
	}

	/** Sets the priority this widget is ordered by. */
	public void setLayer(int layer) {
		this.priority = layer;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Whether a point in the parent's coordinates lies inside.
	 */
	public boolean contains(int px, int py) {
		return px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
	}

	/**
	 * Whether a point in screen coordinates lies where the last paint put this widget.
	 */
	public boolean containsPoint(int px, int py) {
		return px >= this.screenX && px < this.screenX + this.width && py >= this.screenY && py < this.screenY + this.height;
	}

	public int getScrollX() {
		return 0;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return this.type;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isTouchable() {
		return this.touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public void setPressed(boolean pressed) {
		this.pressState = pressed ? 1 : 0;
	}

	/**
	 * Reads the position and size, four shorts.
	 */
	public void readFrom(DataReader in) {
		this.x = in.readShort();
		this.y = in.readShort();
		this.width = in.readShort();
		this.height = in.readShort();
	}

	public void readStyle(MarkupNode style) {
	}

	public Container getParent() {
		return this.parent;
	}

	/**
	 * An id other than -1 that a child already has is refused.
	 */
	public void addChild(Container child) {
		if (child.id != -1 && findChild(child.id) != null) {
			throw new IllegalArgumentException("id " + child.id);
		}
		this.children.add(child);
		child.parent = this;
		child.onAttach();
		if (this.treeListeners != null) {
			for (int i = 0; i < this.treeListeners.size(); i++) {
				((TreeListener) this.treeListeners.get(i)).onChildAdded(child);
			}
		}
	}

	/**
	 * Returns the removed child, or null when the index is out of range.
	 */
	public Container removeChildAt(int index) {
		if (index < 0 || index >= this.children.size()) {
			return null;
		}
		Container child = (Container) this.children.remove(index);
		child.parent = null;
		child.onDetach();
		if (this.treeListeners != null) {
			for (int i = 0; i < this.treeListeners.size(); i++) {
				((TreeListener) this.treeListeners.get(i)).onChildRemoved(child);
			}
		}
		return child;
	}

	public void removeChild(Container child) {
		removeChildAt(this.children.indexOf(child));
	}

	/**
	 * The child's index, or -1 when it is not a child.
	 */
	public int indexOf(Container child) {
		return this.children.indexOf(child);
	}

	/**
	 * Leaves the parent, if there is one.
	 */
	public void removeFromParent() {
		if (this.parent != null) {
			this.parent.removeChild(this);
		}
	}

	/**
	 * Removes every child, before the children are built again.
	 */
	public void onLayoutChanged() {
		for (int i = this.children.size() - 1; i >= 0; i--) {
			removeChildAt(i);
		}
	}

	/**
	 * The child with the given part id, or null.
	 */
	public Container findChild(int id) {
		for (int i = 0; i < this.children.size(); i++) {
			Container child = (Container) this.children.get(i);
			if (child.id == id) {
				return child;
			}
		}
		return null;
	}

	public Container getChild(int index) {
		return (Container) this.children.get(index);
	}

	public int getChildCount() {
		return this.children.size();
	}

	public void setListener(PartListener listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList();
		}
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void removePartListener(PartListener listener) {
		if (this.listeners != null) {
			this.listeners.remove(listener);
		}
	}

	public void addListener(Listener listener) {
		if (this.hookListeners == null) {
			this.hookListeners = new ArrayList();
		}
		this.hookListeners.add(listener);
	}

	public void removeListener(Listener listener) {
		if (this.hookListeners != null) {
			this.hookListeners.remove(listener);
		}
	}

	public void addTreeListener(TreeListener listener) {
		if (this.treeListeners == null) {
			this.treeListeners = new ArrayList();
		}
		if (!this.treeListeners.contains(listener)) {
			this.treeListeners.add(listener);
		}
	}

	public void removeTreeListener(TreeListener listener) {
		if (this.treeListeners != null) {
			this.treeListeners.remove(listener);
		}
	}

	/**
	 * Paints at the own position, as a screen's root does.
	 */
	public void paint(Graphics g, int tick) {
		paint(g, this.x, this.y, tick);
	}

	/**
	 * Paints the content and then the children at the given screen position, if visible; a part
	 * within another is not painted while set inactive (setActive(false), as LayoutContainer does).
	 */
	public void paint(Graphics g, int x, int y, int tick) {
		if (this.visible && (this.active || this.parent == null)) {
			this.screenX = x;
			this.screenY = y;
			for (int i = 0; this.hookListeners != null && i < this.hookListeners.size(); i++) {
				((Listener) this.hookListeners.get(i)).onAttach(g, x, y);
			}
			draw(g, x, y, tick);
			drawChildren(g, x, y, tick);
			for (int i = 0; this.hookListeners != null && i < this.hookListeners.size(); i++) {
				((Listener) this.hookListeners.get(i)).onResize(g, x, y);
			}
		}
	}

	/**
	 * Paints the widget's own content.
	 */
	protected void draw(Graphics g, int x, int y, int tick) {
	}

	protected void drawChildren(Graphics g, int x, int y, int tick) {
		if (this.clipped) {
			g.pushClip(x, y, this.width, this.height);
		}
		for (int i = 0; i < this.children.size(); i++) {
			Container child = (Container) this.children.get(i);
			child.paint(g, x + child.x, y + child.y, tick);
		}
		if (this.clipped) {
			g.popClip();
		}
	}

	/**
	 * Keeps the children's painting inside this widget's bounds.
	 */
	public void setClipped(boolean clipped) {
		this.clipped = clipped;
	}

	protected void onLayout(Graphics g, int x, int y, int tick) {
	}

	protected void onSizeChanged(int size) {
	}

	public void update(int tick) {
		for (int i = 0; i < this.children.size(); i++) {
			((Container) this.children.get(i)).update(tick);
		}
		for (int i = 0; this.hookListeners != null && i < this.hookListeners.size(); i++) {
			((Listener) this.hookListeners.get(i)).onDetach();
		}
	}

	public void update() {
	}

	public void refresh() {
	}

	public void requestLayout() {
	}

	/**
	 * Frees what the widget holds when it is dropped for good.
	 */
	public void release() {
	}

	public void onAttach() {
	}

	public void onDetach() {
	}

	public void onHide() {
	}

	protected void onIndexChanged(int index) {
	}

	/**
	 * Hands the touch to the press, move or release handler; a hidden or untouchable widget takes
	 * none.
	 */
	public boolean dispatchTouch(TouchEvent event) {
		if (!this.visible || !this.touchable) {
			return false;
		}
		switch (event.action) {
		case 0:
			return onTouchPress(event);
		case 2:
			return onTouchMove(event);
		case 1:
			return onTouchRelease(event);
		default:
			return false;
		}
	}

	/**
	 * A press inside goes to the topmost child that takes it; if none does, this widget is pressed
	 * and its listeners get onDrag.
	 */
	protected boolean onTouchPress(TouchEvent event) {
		int px = (int) event.posX;
		int py = (int) event.posY;
		cancelPress();
		this.clickedChild = null;
		if (!contains(px, py)) {
			return false;
		}
		event.setPosition(px - this.x, py - this.y);
		for (int i = this.children.size() - 1; i >= 0; i--) {
			Container child = (Container) this.children.get(i);
			if (child.isEnabled() && child.dispatchTouch(event)) {
				event.setPosition(px, py);
				this.pressedChild = child;
				this.pressStartChild = child;
				if (child.focusable) {
					this.focusedChild = child;
				}
				return true;
			}
		}
		event.setPosition(px, py);
		this.selfPressed = true;
		this.pressState = 1;
		this.pressTime = System.currentTimeMillis();
		if (this.listeners != null) {
			for (int i = 0; i < this.listeners.size(); i++) {
				((PartListener) this.listeners.get(i)).onDrag(this, event);
			}
		}
		return true;
	}

	/**
	 * Moves go to the child holding the press.
	 */
	protected boolean onTouchMove(TouchEvent event) {
		if (this.pressedChild != null) {
			int px = (int) event.posX;
			int py = (int) event.posY;
			event.setPosition(px - this.x, py - this.y);
			boolean handled = this.pressedChild.dispatchTouch(event);
			event.setPosition(px, py);
			return handled;
		}
		return this.selfPressed;
	}

	/**
	 * The release goes to the child holding the press. A release of this widget's own press is a
	 * click for its listeners (onPress) when inside, and a cancel otherwise.
	 */
	protected boolean onTouchRelease(TouchEvent event) {
		int px = (int) event.posX;
		int py = (int) event.posY;
		this.clickedChild = null;
		if (this.pressedChild != null) {
			Container child = this.pressedChild;
			this.pressedChild = null;
			event.setPosition(px - this.x, py - this.y);
			boolean handled = child.isEnabled() && child.dispatchTouch(event);
			event.setPosition(px, py);
			if (handled) {
				this.clickedChild = child;
			}
			return handled;
		}
		if (this.selfPressed && contains(px, py)) {
			this.selfPressed = false;
			this.pressState = 0;
			if (this.listeners != null) {
				for (int i = 0; i < this.listeners.size(); i++) {
					((PartListener) this.listeners.get(i)).onPress(this, event);
				}
			}
			return true;
		}
		cancelPress();
		return false;
	}

	/**
	 * Ends the current press without a click; a press of this widget's own tells its listeners
	 * onCancel.
	 */
	public void cancelPress() {
		if (this.pressedChild != null) {
			this.pressedChild.cancelPress();
			this.pressedChild = null;
		}
		if (this.selfPressed) {
			this.selfPressed = false;
			this.pressState = 0;
			if (this.listeners != null) {
				for (int i = 0; i < this.listeners.size(); i++) {
					((PartListener) this.listeners.get(i)).onCancel(this);
				}
			}
		}
	}

	/**
	 * The innermost focused widget below this one, or null.
	 */
	public Container findFocus() {
		if (this.focusedChild == null) {
			return null;
		}
		Container inner = this.focusedChild.findFocus();
		return inner == null ? this.focusedChild : inner;
	}

	/**
	 * The innermost widget that took the last click, this one if no child did.
	 */
	public Container getClickTarget() {
		return this.clickedChild == null ? this : this.clickedChild.getClickTarget();
	}

	/**
	 * The child that took the last click, or null when the click hit no child.
	 */
	public Container getTouchedChild() {
		return this.clickedChild;
	}
}
