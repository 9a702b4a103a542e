/*
 * A scene entity whose body is drawn in one of four ways chosen by a type byte. Type 1 is a whole
 * image, type 2 one frame of an image action, type 3 a part panel, and type 4 an AnimationPlayer.
 * readFrom and changeToAnimation set the type and resource. draw shifts the given position by the
 * offsets and baseHeight. release gives back what types 1, 2 and 4 hold. An optional Drawable2
 * attachment draws a shadow before the body and an overlay after it.
 */
package com.cyvolia.kvm.engine.scene;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.util.Rect2;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;

public class Sprite implements Entity {
	/**
	 * Stays 0 until readFrom or changeToAnimation sets it; with 0, draw paints no body.
	 */
	private byte type;
	private int resId;
	private int actionId;
	private byte direction;
	/**
	 * offsetX and offsetY double as the position: getX and getY return them, and update tests
	 * offsetX for the in-view check.
	 */
	protected int offsetX;
	protected int offsetY;
	protected int baseHeight;
	/**
	 * A type-0 constructor gives NONE, which Scene never registers.
	 */
	protected ResourceKey attributes = null;
	protected boolean paused = false;
	/**
	 * Only readFrom for type 3 writes here, filling right and bottom from the stream.
	 */
	Rect2 state = new Rect2();
	public AnimationPlayer animation = null;
	protected Drawable2 attachment = null;
	protected boolean visible = true;
	protected boolean updating = true;
	public boolean inView = true;

	public Sprite() {
		attributes = ResourceKey.NONE;
	}

	public Sprite(byte type, long id) {
		if (type != 0)
			attributes = new ResourceKey(type, id);
		else
			attributes = ResourceKey.NONE;
	}

	/**
	 * Drops any animation first so release and draw follow the new type. It looks the image up
	 * once ahead of drawing and ignores the result. actionId -1 selects type 1, and any other
	 * value selects type 2.
	 */
	private void setResource(int resId, int actionId, int direction) {
		if (animation != null) {
			animation.release();
			animation = null;
		}
		this.resId = resId;
		ResourceFacade.findImage(this.resId);
		this.actionId = actionId;
		this.direction = (byte) direction;
		type = actionId == -1 ? (byte) 1 : (byte) 2;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Passing null when attached detaches: the old attachment gets add(null). Otherwise the given
	 * attachment is stored and handed this sprite.
	 */
	public final void attach(Drawable2 attachment1) {
		if (attachment != null && attachment1 == null) {
			attachment.add((Entity) null);
			attachment = null;
		} else {
			attachment = attachment1;
			if (attachment != null)
				attachment.add(this);
		}
	}

	@Override
	public final void draw(Graphics c, int drawX, int drawY, int colorValue) {
		// Offsets are applied before the visibility check, so a hidden sprite draws nothing at
		// all.
		drawX += offsetX;
		drawY += offsetY;
		if (visible) {
			if (attachment != null) {
				attachment.drawShadow(c);
			}

			/* draw body */
			drawY += baseHeight;
			// drawY is now the baseline. Types 1 and 2 centre horizontally and put the bottom edge
			// on it: a 40x60 image at (100, 200) is drawn from (80, 140).
			BitmapSprite sprite;
			switch (type) {
			case 1:
				sprite = ResourceFacade.findImage(resId);
				// If the image is not available, draw returns early, so the shadow shows but the
				// overlay does not.
				if (sprite != null) {
					sprite.draw(c, drawX - sprite.getImageWidth() / 2, drawY - sprite.getImageHeight(), direction);
				} else
					return;
				break;
			case 2:
				sprite = ResourceFacade.findImage(resId);
				if (sprite != null) {
					// A failing frame draw is logged with resId and actionId and skipped, so the
					// overlay is still drawn.
					try {
						sprite.drawFrame(c, drawX - sprite.getFrameWidth(actionId) / 2, drawY - sprite.getFrameHeight(actionId),
								actionId, direction);
					} catch (Exception e) {
						Logger.log("xxxxxxxxxxxxxxxxxxxx" + resId + ", " + actionId);
					}
				} else
					return;
				break;
			case 3:
				PartPanel paper = ResourceStore.getSprite(resId);
				if (paper != null) {
					paper.setPosition(drawX, drawY);
					// The mirror setting is switched to the sprite's direction only around paint
					// and restored afterwards, so later draws keep the caller's mirror.
					int savedMirror = c.getMirror();
					c.setMirror(direction);
					paper.setPosition(drawX, drawY);
					paper.paint(c, colorValue);
					c.setMirror(savedMirror);
				} else {
					return;
				}
				break;
			case 4:
				animation.draw(c, drawX, drawY);
			}

			if (attachment != null)
				attachment.drawOverlay(c);
		}
	}

	@Override
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Reuses the existing player by switching its sprite, or creates a new one. Either way acquire
	 * is called, and release frees the player for type 4.
	 */
	public final void changeToAnimation(int resId, int sequence, int stateIndex) {
		this.resId = resId;
		Logger.log("xxxxxxxxxxx changeToAnimation，resID=" + resId + ", state=" + sequence + ", dir=" + stateIndex);
		if (animation != null) {
			animation.setSprite(resId);
		} else {
			animation = new AnimationPlayer();
			animation.setSprite(resId);
		}
		animation.acquire();
		animation.setSequence(sequence);
		animation.setStateIndex(stateIndex);
		type = 4;
	}

	/**
	 * Record layout is a type byte, type-specific fields, then offsetX and offsetY as shorts. Type
	 * 1 adds short resId and byte direction. Type 2 adds short resId, byte action and byte
	 * direction. Type 4 adds short resId, byte sequence and byte state. Type 3 adds short resId,
	 * byte direction, then shorts right and bottom.
	 */
	public final void readFrom(DataReader in) {
		type = in.readByte();
		Logger.log("精灵资源类型" + type);
		switch (type) {
		case 1:
			setResource(in.readShort(), -1, in.readByte());
			break;
		case 2:
			setResource(in.readShort(), in.readByte(), in.readByte());
			break;
		case 4:
			changeToAnimation(in.readShort(), in.readByte(), in.readByte());
			break;
		case 3:
			int resId = in.readShort();
			byte dir = in.readByte();
			if (animation != null) {
				animation.release();
				animation = null;
			}
			type = 3;
			this.resId = resId;
			PartPanel paper = ResourceStore.getSprite(this.resId);
			if (paper != null)
				paper.refreshAll();
			direction = dir;
			state.right = in.readShort();
			state.bottom = in.readShort();
		}
		offsetX = in.readShort();
		offsetY = in.readShort();
	}

	@Override
	public final ResourceKey getAttributes() {
		return attributes;
	}

	/**
	 * Does nothing while updating is false. For type 4 it advances the animation and sets inView
	 * when offsetX lies within [viewX, viewX + screen width]; viewX 100 and width 240 accept 100
	 * to 340.
	 */
	@Override
	public final void update(int viewX) {
		if (updating) {
			if (type == 4) {
				animation.advance();
				if (offsetX >= viewX && offsetX <= GameEngine.getScreenWidth() + viewX)
					inView = true;
				else
					inView = false;
			}
			if (attachment != null) {
				attachment.reset();
			}
		}
	}

	@Override
	public final boolean isVisible() {
		return visible;
	}

	@Override
	public final boolean isPaused() {
		return paused;
	}

	@Override
	public final boolean isInView() {
		return inView;
	}

	@Override
	public final int getX() {
		return offsetX;
	}

	@Override
	public final int getY() {
		return offsetY;
	}

	/**
	 * Type 3 holds nothing to give back here; types 1 and 2 unload their image, and type 4
	 * releases its player.
	 */
	@Override
	public final void release() {
		switch (type) {
		case 4:
			animation.release();
			break;
		case 1:
			ResourceFacade.unloadImage(resId);
			break;
		case 2:
			ResourceFacade.unloadImage(resId);
		}
	}

	public final Drawable2 getAttachment() {
		return attachment;
	}
}
