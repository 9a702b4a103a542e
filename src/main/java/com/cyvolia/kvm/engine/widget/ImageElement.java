package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.platform.Graphics;

/**
 * An animation placed in rich text by its ani tag. The id names the animation, and the widget
 * takes the animation's size.
 */
public class ImageElement extends ViewGroup2 {
	private final AnimationPlayer player = new AnimationPlayer();

	@Override
	public void setId(int id) {
		super.setId(id);
		this.player.setSprite(id);
		if (this.player.getData() != null) {
			setSize(this.player.getMaxX(), this.player.getMaxY());
		}
	}

	public AnimationPlayer getAnimation() {
		return this.player;
	}

	/**
	 * The animation's bounds start at its top left corner.
	 */
	@Override
	protected void draw(Graphics g, int x, int y, int tick) {
		if (this.player.getData() != null) {
			this.player.draw(g, x - this.player.getMinX(), y - this.player.getMinY());
		}
	}

	@Override
	public void update(int tick) {
		this.player.advance();
	}
}
