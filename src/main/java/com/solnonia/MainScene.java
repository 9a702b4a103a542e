/*
 * Plays one animation, a fixed sprite, at a chosen position and hides itself when the animation
 * ends. enter must run before anything is drawn, since the player is created there; update
 * advances it one step per call.
 */
package com.solnonia;

import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.platform.Graphics;

public final class MainScene extends Widget {
	AnimationPlayer view = null;
	int sceneId=-1;

	@Override
	public final void draw(Graphics g, int x, int y, int flags) {
		if (view != null) {
			view.draw(g, x, y);
		}
	}

	@Override
	public final void onActivate() {
		setAttached(false);
		setFocusable(false);
		setIndex(9);
	}

	public final void enter(int x,int y) {
		sceneId=15291;
		if (this.view == null) {
			this.view = new AnimationPlayer(sceneId);
		}
		view.setSprite(sceneId);
		super.setPosition(x, y);
		super.setVisible(true);
	}

	@Override
	public final void update(int elapsed) {
		if (this.view != null) {
			this.view.advance();
			if (view.finished) {
				this.setVisible(false);
			}
		}
	}

	@Override
	public final void onDeactivate() {
		// Frees the images of the sprite last entered.
		int currentId = sceneId;
		ResourceFacade.unloadImage(currentId);
	}
}
