package com.solnonia;

import com.solnonia.ui.Oscillator;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 带渐变的高亮框
 */
public final class HighlightFrame {
	private Oscillator palette = new Oscillator();

	/**
	 * A solid green outline, then five rings from four larger to four smaller at a pulsing alpha.
	 * The caller's alpha is restored afterwards.
	 */
	public final void drawHighlight(Graphics gfx, int cx, int cy, int rx, int ry) {
		gfx.setColor(0x00FF00);
		gfx.strokeCircle((float)cx, (float)cy, rx, ry);
		int saved = gfx.getAlpha();
		gfx.setAlpha(this.palette.step(10));
		gfx.strokeCircle((float)(cx - 2), (float)(cy - 2), rx + 4, ry + 4);
		gfx.strokeCircle((float)(cx - 1), (float)(cy - 1), rx + 2, ry + 2);
		gfx.strokeCircle((float)cx, (float)cy, rx, ry);
		gfx.strokeCircle((float)(cx + 1), (float)(cy + 1), rx - 2, ry - 2);
		gfx.strokeCircle((float)(cx + 2), (float)(cy + 2), rx - 4, ry - 4);
		gfx.setAlpha(saved);
	}
}
