/*
 * Wraps one Paint on the default typeface at a fixed text size, measuring characters and strings
 * in whole pixels and giving a line height. forSize shares one instance per size through a static
 * map; the size-18 default is built at class load, outside that map.
 */
package com.cyvolia.kvm.platform;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

public final class FontCache {

	private static final HashMap fontCache = new HashMap(4);
	private static FontCache defaultFont = new FontCache(18);

	public static FontCache getDefault() {
		return defaultFont;
	}

	public static FontCache forSize(int size) {
		// A miss builds and stores that size, so later calls get the same instance.
		FontCache font = (FontCache) fontCache.get(size);

		if (font == null) {
			font = new FontCache(size);

			fontCache.put(size, font);
		}

		return font;
	}

	private Paint paint = new Paint();
	private int textSize = 0;
	private int lineHeight;
	private Rect bounds = new Rect();
	private char[] charBuffer = new char[1];
	private Typeface typeface = Typeface.create(Typeface.DEFAULT,
			Typeface.NORMAL);

	private FontCache(int size) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so this is the full height rounded up; e.g. ascent -17.2 and descent
		// 4.5 give 22.
		lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		this.textSize = size;
	}

	public final int measureChar(char ch) {
		charBuffer[0] = ch;

		return (int) paint.measureText(charBuffer, 0, 1);
	}

	public final int measureText(String s) {
		return (int) paint.measureText(s);
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	public final int getTextSize() {
		return this.textSize;
	}

	protected final Typeface getTypeface() {
		return this.typeface;
	}
}
