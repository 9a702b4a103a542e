package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

/**
 * A row of one image shown value times, such as a general's stars; the part of type 23. While
 * flashing, the row blinks.
 */
public class ValueBar extends ImageWidget {

	protected int value = -1;
	protected boolean flashing;

	/**
	 * The number of images shown; -1 or 0 shows none.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public void setFlashing(boolean flashing) {
		this.flashing = flashing;
	}

	@Override
	public void draw(Graphics g, int x, int y, int tick) {
		BitmapSprite image = ResourceFacade.findImage(this.imageId);
		if (image == null || (this.flashing && GameEngine.getTickCount() / 8 % 2 == 1)) {
			return;
		}
		for (int i = 0; i < this.value; i++) {
			image.draw(g, x + i * image.getImageWidth(), y, 0);
		}
	}
}
