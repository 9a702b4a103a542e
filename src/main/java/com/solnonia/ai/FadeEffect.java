/*
 * A map entity that draws a looping animation with a changing alpha, and draws image 1079 beneath
 * it. The int state drives it. State 0 draws and updates nothing, 1 raises alpha on each update,
 * and 2 lowers it. Any other value keeps alpha steady while the animation still advances.
 * setAnimId has to run before a non-zero state is updated, because update advances the animation
 * directly. Setting state 0 also removes the effect from the map's object layer and the dialogue
 * manager's effect list.
 */
package com.solnonia.ai;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.ResourceKey;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class FadeEffect implements Entity {
	ResourceKey frame = null;
	AnimationPlayer animation = null;
	int x = 0;
	int y = 0;
	int alpha = 0;
	int state = 0;
	boolean visible = true;
	int animId = -1;
	
	public FadeEffect(long animId) {
		// The long id is wrapped in a ResourceKey of type 0 and returned by getAttributes. animId
		// stays -1 until setAnimId is called.
		this.frame = new ResourceKey((byte)0, animId);
	}
	
	public final int getAnimId() {
		return animId;
	}
	
	public final void setAnimId(int animId) {
		// Ids of zero or below are rejected. The player is created on the first valid call and
		// reused after that.
		if (animId <= 0) {
			throw new NullPointerException("动画id:" + animId);
		}
		if (this.animation == null) {
			this.animation = new AnimationPlayer();
		}
		this.animId  = animId;
		this.animation.setSprite(animId);
	}
	
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final void draw(Graphics g2d, int i, int j, int pane) {
		if (state == 0) {
			return;
		}
		BitmapSprite yinying = ResourceStore.loadImage(1079);
		if (yinying != null) {
			yinying.draw(g2d, this.x, this.y+70, 0);
		}
		// The current graphics alpha is saved and restored afterwards, so the fade applies only to
		// this animation.
		int alpha = g2d.getAlpha();
		g2d.setAlpha(this.alpha);
		if (this.animation != null) {
			this.animation.draw(g2d, this.x+40, this.y+80);
		}
		g2d.setAlpha(alpha);
	}

	@Override
	public final void setVisible(boolean seen) {
		this.visible = seen;
	}
	
	public final AnimationPlayer getAnimation() {
		return animation;
	}

	public final void setState(int state) {
		this.state = state;
		if (this.state == 0) {
			MapScene.mapLayer.getObjectLayer().remove(this);
			MapScene.dialogueManager.getEffects().remove(this);
		}
	}

	@Override
	public final ResourceKey getAttributes() {
		return frame;
	}

	@Override
	public final void update(int delta) {
		if (state == 0) {
			return;
		}
		animation.advance();
		switch (this.state) {
			case 1:
				// Example: from alpha 0, the sixteenth update reaches 240. That is clamped to 235
				// and moves to state 3, where alpha then stays.
				this.alpha += 15;
				if (alpha >= 235) {
					alpha = 235;
					setState(3);
				}
				break;
			case 2:
				// From 235, fifteen updates reach 10. State 0 then detaches the effect.
				this.alpha -= 15;
				if (alpha <= 10) {
					alpha = 10;
					setState(0);
				}
		}
	}

	@Override
	public final boolean isVisible() {
		return this.visible;
	}

	@Override
	public final boolean isPaused() {
		return false;
	}

	@Override
	public final boolean isInView() {
		return true;
	}

	public final int getState() {
		return this.state;
	}
	
	@Override
	public final int getX() {
		return this.x;
	}
	
	@Override
	public final int getY() {
		return this.y;
	}
	
	@Override
	public final void release() {
		this.animation.release();
	}
}
