/*
 * A text label drawn with an outline. draw temporarily applies the label's own alpha and font when
 * they are set, measures the text once to fix the widget size, draws optional background and
 * underline, then the outlined text, and restores the caller's font and alpha.
 */
package com.solnonia.ui;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class TextLabel2 extends TextWidget {
	/**
	 * Color of the four offset copies used for large fonts; it is 0 unless assigned.
	 */
	public int outlineColor;

	public TextLabel2() {
	}

	public TextLabel2(String text) {
		super(text, 14);
	}

	@Override
	public final void draw(Graphics graphics, int x, int y, int anchor) {
		if (text != null) {
			// Saved here and restored at the end, so drawing leaves the caller's alpha untouched.
			int alpha = graphics.getAlpha();
			// -16777216 (0xFF000000) marks an unset value
			if (this.alpha != -16777216) {
				graphics.setAlpha(this.alpha);
			}
			FontCache savedPaint = graphics.getFont();
			FontCache paint;
			if (fontId != -16777216) {
				paint = FontCache.forSize(fontId);
				graphics.setFont(paint);
			} else {
				paint = savedPaint;
			}
			// A zero textWidth means "not measured yet"; the first draw measures with the active
			// font and sets width and height from it.
			if (this.textWidth == 0) {
				this.textWidth = paint.measureText(text);
				width = this.textWidth;
				height = paint.getLineHeight();
			}
			if (backColor != -16777216) {
				graphics.setColor(backColor);
				graphics.drawLine(x, y, this.textWidth, paint.getLineHeight());
			}
			if (borderColor != -16777216) {
				graphics.setColor(borderColor);
				graphics.pushClip(x, y, this.textWidth,
						paint.getLineHeight());
			}
			if (lineColor != -16777216) {
				graphics.setColor(lineColor);
				graphics.drawLine(x, paint.getLineHeight() + y, this.textWidth
						+ x,
						paint.getLineHeight() + y);
			}
			// Unset fonts and sizes up to 20 use the shared outlined-string helper; only larger
			// sizes take the manual path below.
			if (fontId == -16777216 || fontId <= 20) {
				KnightGameLogic.drawOutlinedString(graphics, text, x, y, 0, 0, color);
				
			} else {
				// large fonts: outline drawn as four offset copies
				graphics.setColor(this.outlineColor);
				graphics.drawText(text, x - 2, y, 0);
				graphics.drawText(text, x, y - 2, 0);
				graphics.drawText(text, x + 2, y, 0);
				graphics.drawText(text, x, y + 2, 0);
				
				// The fill color is drawn last so it covers the middle of the four outline copies.
				graphics.setColor(color);
				graphics.drawText(text, x, y, 0);
			}
			// Restoring after drawing keeps font and alpha changes local to this label.
			graphics.setFont(savedPaint);
			graphics.setAlpha(alpha);
		}
	}
}
