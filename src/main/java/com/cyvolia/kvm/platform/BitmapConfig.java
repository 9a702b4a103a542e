package com.cyvolia.kvm.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decode options for full-screen backgrounds: 16-bit colour, to keep large images small.
 */
public final class BitmapConfig {
	public static final BitmapFactory.Options options = new BitmapFactory.Options();

	static {
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	private BitmapConfig() {
	}
}
