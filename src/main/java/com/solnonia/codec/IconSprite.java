/*
 * A view group that draws an animated sprite centred on its position, moving one frame per four
 * units of dis and wrapping by frame count; e.g. dis 13 with 3 frames gives 13/4 = 3, 3 % 3 =
 * frame 0.
 */
package com.solnonia.codec;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class IconSprite extends ViewGroup2 {

	final EquipmentEnhanceScreen game;

	@Override
	public final void draw(Graphics g, int x, int y, int dis) {

		BitmapSprite spr = ResourceStore.loadImage(1016);
		if (spr != null) {
			int frame = (dis / 4) % spr.getFrameCount();
			spr.drawFrame(g, 0 + x + -spr.getFrameWidth(frame) / 2, 0 + y + -spr.getFrameHeight(frame)/2, frame, 0);
		}

	}

	IconSprite(EquipmentEnhanceScreen game) {
		this.game = game;
	}
}
