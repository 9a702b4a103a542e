/*
 * A base for touchable on-screen components that holds a position, a size, a sprite id, an
 * optional animated overlay and a label. handleTouch turns a press followed by a release inside
 * the bounds into onPress, then onRelease, then a call to the SelectionListener with componentId.
 * A release counts only if the earlier press was inside, because the pressed flag links the two
 * events. tick advances the overlay animation, and draw paints sprite, overlay and label in that
 * order.
 */
package com.solnonia.ui.base;

import com.solnonia.KnightGameLogic;
import com.solnonia.data.CountdownTimer;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public abstract class BaseComponent {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected boolean enabled;
	protected boolean pressed;
	protected int spriteId;
	protected int iconId;
	protected boolean hasOverlay;
	protected AnimationPlayer overlay;
	protected SelectionListener listener;
	protected boolean debugOutline;
	protected boolean showLabel;
	protected int clickType;
	protected int groupId;
	protected boolean focused;
	protected CountdownTimer text;
	protected String label;
	protected int componentId;

	public BaseComponent() {
		this(-1);
	}

	/**
	 * Components start enabled and unpressed, with no sprite, overlay or listener; the no-argument
	 * constructor uses id -1.
	 */
	public BaseComponent(int componentId) {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		this.enabled = true;
		this.pressed = false;
		this.spriteId = -1;
		this.iconId = -1;
		this.hasOverlay = false;
		this.overlay = null;
		this.listener = null;
		this.debugOutline = false;
		this.showLabel = false;
		this.clickType = 2;
		this.groupId = -1;
		this.focused = false;
		this.componentId = componentId;
	}

	private boolean isInside(TouchEvent event) {
		// The touch position is cast to int, truncating fractional coordinates before the bounds
		// test.
		return HitTest.contains((int) event.posX, (int) event.posY, this.x, this.y,
				this.width,
				this.height);
	}

	public void update() {
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void onRelease(BaseComponent widget, TouchEvent event) {
	}

	public void draw(Graphics graphics, int offsetY) {
		if (enabled) {
			BitmapSprite sprite;

			sprite = ResourceFacade.findImage(spriteId);

			if (sprite != null) {
				// The sprite is centered horizontally and aligned to the bottom edge: with width
				// 80, height 50 and a 60x40 image it draws at (x + 10, y + 10).
				sprite.draw(graphics, (this.x + ((this.width - sprite.getImageWidth()) / 2)),
						(this.y + this.height) - sprite.getImageHeight(), 0);
			}

			// Overlay Graphic
			if (hasOverlay && overlay != null) {
				int dx;
				int dy;
				// The overlay is centered using its max extents, offset by half its max x and by
				// its full max y minus 15.
				dx = (width - overlay.getMaxX()) / 2;
				dy = (height - overlay.getMaxY()) / 2;

				overlay.draw(graphics, dx + (this.x + (overlay.getMaxX() / 2)),
						dy
								+ ((this.y + (overlay.getMaxY())) - 15));
			}

			if (showLabel) {

				// The label is drawn only when the sprite exists, because its x position is
				// measured from the sprite width.
				if (sprite != null) {
					// A non-empty label string takes precedence over the timer text.
					if (this.label != null && this.label.length() > 0) {
						KnightGameLogic.drawOutlinedGlyph(graphics, 16, this.label,
								this.x
										+ (sprite.getImageWidth() / 2),
								(this.y + this.height) - 5, 1);
					}
					else if (this.text != null) {

						KnightGameLogic.drawOutlinedGlyph(graphics, 16, this.text.toString(),
								this.x
										+ (sprite.getImageWidth() / 2),
								(this.y + this.height) - 5, 1);
					}
				}
			}
			if (debugOutline) {
				graphics.setColor(0xff00);
				graphics.pushClip(x, y, width, height);
			}
		}
	}

	public boolean handleTouch(TouchEvent event) {
		boolean handled = false;

		if (enabled) {
			// Outside the bounds
			if (!isInside(event)) {
				pressed = false;

				return handled;
			}

			switch (event.action) {

			case 0: // press
				if (isInside(event)) {
					pressed = true;
					onPress(this, event);
					handled = true;
				}
				break;

			case 1: // release
				// Without the pressed flag from an earlier press inside, a release does nothing.
				if (pressed) {
					pressed = false;

					if (isInside(event)) {
						onRelease(this, event);

						if (listener != null) {
							listener.onSelected(this.componentId);
						}
						// A completed click dismisses the overlay.
						if (hasOverlay) {
							hasOverlay = false;
						}
						handled = true;
					}
				}

				break;
			default:
				break;
			}
		}

		return handled;
	}

	// Used for AnimationPlayer
	public void tick(int ticks) {
		// The overlay advances one step per call, and only while it is shown.
		if (hasOverlay) {
			if (overlay != null) {
				overlay.advance();
			}
		}
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void onPress(BaseComponent widget, TouchEvent event) {
	}

	public final void setText(String text) {
		this.label = text;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public final void setHasOverlay(boolean hasOverlay) {
		// The AnimationPlayer is created the first time the overlay is enabled and kept when it is
		// disabled, so re-enabling reuses it.
		if (this.hasOverlay != hasOverlay) {
			this.hasOverlay = hasOverlay;

			if (this.hasOverlay && overlay == null) {
				overlay = new AnimationPlayer(15132);
			}
		}
	}

	public final void setSpriteId(int spriteId) {
		this.spriteId = spriteId;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final void showLabel() {
		showLabel = true;
	}

	// Accessors

	public final int getComponentId() {
		return this.componentId;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public final void press() {
		this.pressed = true;
	}

	public final int getSpriteId() {
		return spriteId;
	}

	public final boolean hasOverlay() {
		return hasOverlay;
	}

	public final boolean isFocused() {
		return focused;
	}

	public final int getGroupId() {
		return groupId;
	}

}
