/*
 * Single-line text label drawn in yellow with a black outline at font size 22.
 */
package com.solnonia;

import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class OutlinedText extends ViewGroup2 {

	/**
	 * Static and reassigned by every constructor, so all instances draw with the last looked-up
	 * font.
	 */
	private static FontCache font;

	// ------------------------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------------------------
	OutlinedText(String str) {
		text = str;
		font = FontCache.forSize(22);

		// Without a font, width stays unchanged and height falls back to 30.
		if (font != null) {
			width = font.measureText(text);
			height = font.getLineHeight();
		} else {
			height = 30;
		}
	}

	@Override
	public final void draw(Graphics g, int x, int y, int cameraY) {
		FontCache origianlFont = g.getFont();
		g.setFont(font);
		// Eight black copies, offset 3 px along the axes and 2 px on the diagonals, form the
		// outline beneath the final yellow pass.
		g.setColor(0);
		g.drawText(text, x - 3, y, 0);
		g.drawText(text, x, y - 3, 0);
		g.drawText(text, x + 3, y, 0);
		g.drawText(text, x, y + 3, 0);
		g.drawText(text, x - 2, y - 2, 0);
		g.drawText(text, x + 2, y + 2, 0);
		g.drawText(text, x + 2, y - 2, 0);
		g.drawText(text, x - 2, y + 2, 0);

		g.setColor(0xFFE014);
		g.drawText(text, x, y, 0);
		g.setFont(origianlFont);
	}

	private final String text;

}
