/*
 * Draws a green rectangle, then five concentric outlines from 2 px outside to 2 px inside it. The
 * outlines use an alpha taken from palette.step(10) on each call, and the original alpha is
 * restored afterwards.
 */
package com.solnonia;

import com.solnonia.ui.Oscillator;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 带渐变的高亮框
 */
public final class HighlightFrame {
	private Oscillator palette = new Oscillator();

	public final void drawHighlight(Graphics gfx, int cx, int cy, int rx, int ry) {
		gfx.setColor(0x00FF00);
		gfx.strokeRect(cx, cy, rx, ry);
		int saved = gfx.getAlpha();
		gfx.setAlpha(this.palette.step(10));
		gfx.strokeRect(cx - 2, cy - 2, rx + 4, ry + 4);
		gfx.strokeRect(cx - 1, cy - 1, rx + 2, ry + 2);
		gfx.strokeRect(cx, cy, rx, ry);
		gfx.strokeRect(cx + 1, cy + 1, rx - 2, ry - 2);
		gfx.strokeRect(cx + 2, cy + 2, rx - 4, ry - 4);
		gfx.setAlpha(saved);
	}
}
