/*
 * Non-interactive frame, 180x65 until resized, that draws image 2567 through drawDefault at its
 * current width and height, and draws nothing when the lookup returns null.
 */
package com.solnonia.guide.step;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class HighlightFrame extends ViewGroup2 {
	
	public HighlightFrame() {
		setSize(180, 65);
		setEnabled(false);
	}
	
	@Override
	public final void draw(Graphics graphics, int offsetX, int offsetY, int clipHeight) {
		BitmapSprite bmp = ResourceFacade.findImage(2567);
		if(bmp != null) {
			bmp.drawDefault(graphics, offsetX, offsetY, width, height);
		}
	}
}
