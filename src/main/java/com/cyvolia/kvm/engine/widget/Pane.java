package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.platform.Graphics;

/**
 * Shows one animation, chosen by its style id, with its anchor at (centerX, centerY) of the
 * widget. The animation advances on each update.
 */
public class Pane extends ViewGroup2 {
	protected int centerX;
	protected int centerY;
	private final AnimationPlayer player = new AnimationPlayer();

	public void setStyle(int styleId) {
		this.player.setSprite(styleId);
	}

	@Override
	protected void draw(Graphics g, int x, int y, int tick) {
		if (this.player.getData() != null) {
			this.player.draw(g, x + this.centerX, y + this.centerY);
		}
	}

	@Override
	public void update(int tick) {
		super.update(tick);
		if (this.player.getData() != null) {
			this.player.advance();
		}
	}
}
