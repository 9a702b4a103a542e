/*
 * Plays an animated image once: it rewinds on construction, paints until the last frame index,
 * then clears active so later paints draw nothing.
 */
package com.solnonia.friend;

import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.widget.ImageElement;
import com.cyvolia.kvm.platform.Graphics;

final class AutoHideList extends ImageElement {
	final ChatScreen owner;
	boolean active;

	AutoHideList(ChatScreen owner) {
		super();
		this.owner = owner;
		setId(15186);
		AnimationPlayer anim = getAnimation();
		if (anim != null) {
			anim.resetFrame();
		}

		active = true;
	}

	// Draws until the animation reaches its last frame, then stops drawing.
	@Override
	public final void paint(Graphics g, int x, int y, int baseline) {
		AnimationPlayer anim = getAnimation();
		if (anim != null && active) {
			// With 8 frames, indices 0 to 6 paint and index 7 ends playback, so the final frame
			// itself is never drawn.
			boolean playing = anim.getFrameIndex() < anim.getFrameCount() - 1;
			if (playing) {
				super.paint(g, x, y, baseline);
			} else {
				active = false;
			}
		}

	}
}
