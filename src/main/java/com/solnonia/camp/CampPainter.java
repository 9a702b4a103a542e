/*
 * Draws the overlay on the selected camp option: each draw stretches image 952 over the painter's
 * own width and height, and draws nothing while that image is not loaded.
 */
package com.solnonia.camp;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class CampPainter
extends ViewGroup2 {
	final CampPage owner;

	CampPainter(CampPage owner) {
		this.owner = owner;
	}

	@Override
	public final void draw(Graphics g, int x, int y, int frameCounter) {
		BitmapSprite bmp = ResourceStore.loadImage(952);

		if (bmp != null) bmp.drawDefault(g, x, y, this.width, this.height);
	}
}
