/*
 * Draws the hint rectangle by passing its position and current size to drawHighlight of a separate
 * HighlightFrame type.
 */
package com.solnonia.guide.step;

import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;

public final class HintSprite extends ViewGroup2 {
	com.solnonia.HighlightFrame sprite = new com.solnonia.HighlightFrame();

	@Override
	public final void draw(Graphics graphics, int x, int y, int clip) {
		sprite.drawHighlight(graphics, x, y, width, height);
	}
}
