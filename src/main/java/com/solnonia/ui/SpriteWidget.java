/*
 * A button that draws a sprite, or a frame of one, plus an optional centered overlay, and switches
 * to a second sprite and a badge while pressed. setSprites and setSpriteIds store the ids and size
 * the widget from the pressed sprite when one is given, or else from the normal one. setOverlay
 * only stores the overlay and badge, which draw reads on each paint. Any id of -1 means "nothing
 * to draw" for that layer.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public class SpriteWidget extends PartButton {
	protected int mode2;
	int spriteId;
	int pressedSpriteId;
	int frameIndex;
	int pressedFrame;
	int overlaySpriteId;
	int overlayFrame;
	int badgeSpriteId;
	int badgeFrame;

	/**
	 * All ids and frames start at -1, so a fresh widget draws nothing and keeps its inherited size
	 * until setSprites is called.
	 */
	public SpriteWidget() {
		this.mode2 = 0;
		this.spriteId = -1;
		this.pressedSpriteId = -1;
		this.frameIndex = -1;
		this.pressedFrame = -1;
		this.overlaySpriteId = -1;
		this.overlayFrame = -1;
		this.badgeSpriteId = -1;
		this.badgeFrame = -1;
	}

	/**
	 * The fields always keep the passed values; only the local spriteId and frameIndex are
	 * redirected for sizing. If the sizing sprite is not found, the size is left unchanged.
	 */
	public final void setSprites(int spriteId, int frameIndex, int pressedSpriteId, int pressedFrame) {
		boolean flag = false;
		this.spriteId = spriteId;
		this.frameIndex = frameIndex;
		this.pressedSpriteId = pressedSpriteId;
		this.pressedFrame = pressedFrame;
		if (pressedSpriteId < 0) {
			flag = true;
		}
		// size follows the pressed sprite when one is set
		if (!flag) {
			spriteId = pressedSpriteId;
		}
		if (!flag) {
			frameIndex = pressedFrame;
		}
		// Sizing uses ResourceStore.getImage, while draw looks sprites up through
		// ResourceFacade.findImage.
		BitmapSprite sprite = ResourceStore.getImage(spriteId);
		// A negative frame sizes to the whole image; otherwise to that frame, e.g. frame 2 of a
		// strip sizes to frame 2's width and height.
		if (frameIndex < 0) {
			if (sprite != null) {
				this.setSize(sprite.getImageWidth(), sprite.getImageHeight());
			}
		}
		else {
			if (sprite == null) {
				return;
			}
			this.setSize(sprite.getFrameWidth(frameIndex),
					sprite.getFrameHeight(frameIndex));
			return;
		}
	}

	@Override
	public final void setGroup(PartGroup part) {
		// The mode is forced to 2 before the inherited group setup runs.
		this.setMode((byte) 2);
		super.setGroup(part);
	}

	@Override
	public final void draw(Graphics graphics, int x, int y, int anchor) {
		// Normal sprite and overlay are drawn while neither active nor selected; the pressed
		// sprite and badge are drawn otherwise.
		if (!this.isActive() && !this.isSelected()) {
			BitmapSprite sprite = null;
			if (this.spriteId != -1) {
				sprite = ResourceFacade.findImage(this.spriteId);
				if (sprite != null) {
					if (this.frameIndex < 0) {
						// A whole image is drawn at natural size when the widget fits inside it; a
						// larger widget makes it drawn through drawDefault with the widget's width
						// and height.
						if (this.width <= sprite.getImageWidth()
								&& this.height <= sprite.getImageHeight()) {
							sprite.draw(graphics, x, y, 0);
						}
						else {
							sprite.drawDefault(graphics, x, y,
									this.width,
									this.height);
						}
					}
					else {
						sprite.drawFrame(graphics, x, y, this.frameIndex,
								0);
					}
				}
			}
			// The overlay is drawn even when the main sprite is missing.
			if (this.overlaySpriteId == -1) {
				return;
			}
			sprite = ResourceFacade.findImage(this.overlaySpriteId);
			if (sprite == null) {
				return;
			}
			// Frames are used only if a frame is requested and the sprite has frames. Centering
			// example: width 60, image width 20 gives x + (60 - 20) / 2 = x + 20.
			if (this.overlayFrame < 0 || sprite.getFrameCount() <= 0) {
				sprite.draw(graphics,
						(this.width - sprite.getImageWidth()) / 2 + x,
						(this.height - sprite.getImageHeight()) / 2 + y, 0);
				return;
			}
			sprite.drawFrame(graphics,
					x + ((this.width - sprite.getFrameWidth(this.overlayFrame)) / 2),
					y
							+ ((this.height - sprite.getFrameHeight(this.overlayFrame)) / 2),
					overlayFrame, 0);
		}
		else {
			BitmapSprite sprite2 = null;
			if (this.pressedSpriteId != -1) {
				sprite2 = ResourceFacade.findImage(this.pressedSpriteId);
				if (sprite2 != null) {
					if (this.pressedFrame < 0) {
						if (this.width <= sprite2.getImageWidth()
								&& this.height <= sprite2.getImageHeight()) {
							sprite2.draw(graphics, x, y, 0);
						}
						else {
							sprite2.drawDefault(graphics, x, y,
									this.width,
									this.height);
						}
					}
					else {
						sprite2.drawFrame(graphics, x, y,
								this.pressedFrame, 0);
					}
				}
			}
			if (this.badgeSpriteId == -1) {
				return;
			}
			sprite2 = ResourceFacade.findImage(this.badgeSpriteId);
			if (sprite2 == null) {
				return;
			}
			// The badge follows the same centering rules as the overlay, measured on the badge
			// sprite.
			if (this.badgeFrame < 0 || sprite2.getFrameCount() <= 0) {
				sprite2.draw(graphics,
						(this.width - sprite2.getImageWidth()) / 2 + x,
						(this.height - sprite2.getImageHeight()) / 2 + y, 0);
				return;
			}
			sprite2.drawFrame(
					graphics,
					x + (this.width - sprite2.getFrameWidth(badgeFrame)) / 2,
					y + (this.height - sprite2.getFrameHeight(badgeFrame))
							/ 2, badgeFrame, 0);
		}
	}

	/**
	 * Passing -1 for both frames makes sizing and drawing use whole images.
	 */
	public final void setSpriteIds(int spriteId, int pressedSpriteId) {
		this.setSprites(spriteId, -1, pressedSpriteId, -1);
	}

	/**
	 * Does not resize; the values take effect on the next draw.
	 */
	public final void setOverlay(int overlaySpriteId, int overlayFrame, int badgeSpriteId, int badgeFrame) {
		this.overlaySpriteId = overlaySpriteId;
		this.overlayFrame = overlayFrame;
		this.badgeSpriteId = badgeSpriteId;
		this.badgeFrame = badgeFrame;
	}

	public final void setMode(int mode) {
		this.mode2 = mode;
	}

	public final int getMode() {
		return this.mode2;
	}
}
