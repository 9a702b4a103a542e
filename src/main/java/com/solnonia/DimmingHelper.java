/*
 * Darkens the whole screen with black at half the current alpha, then sets alpha to 255 rather
 * than the value it had on entry.
 */
package com.solnonia;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 半透明背景
 */
public final class DimmingHelper {
	public static void dimScreen(Graphics gfx) {
		int alpha = gfx.getAlpha();
		gfx.setAlpha(alpha >> 1);
		gfx.setColor(0);
		gfx.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
		gfx.setAlpha(255);
	}
}
