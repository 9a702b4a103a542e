/*
 * Fixed 37x35 arrow widget that draws one of four images chosen by its direction value, nudging
 * the image inside its box.
 */
package com.solnonia.guide.step;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class DirectionArrow extends ViewGroup2 {
	private int direction = 0;
	
	public DirectionArrow() {
		setSize(37, 35);
		setEnabled(false);
	}
	
	@Override
	public final void draw(Graphics graphics, int offsetX, int offsetY, int clipHeight) {
		// Directions 2 and 4 share an image, as do 3 and 5. The image shifts 10 right for 0, 5
		// left for 1, 10 down for 2/4 and 5 up for 3/5, and any other value draws nothing.
		switch(direction) {
		case 0:
			BitmapSprite bmp = ResourceFacade.findImage(2566);
			bmp.draw(graphics, offsetX + 10, offsetY, 0);
			break;
		case 1:
			bmp = ResourceFacade.findImage(2565);
			bmp.draw(graphics, offsetX - 5, offsetY, 0);
			break;
		case 2:
		case 4:
			bmp = ResourceFacade.findImage(2563);
			bmp.draw(graphics, offsetX, offsetY + 10, 0);
			break;
		case 3:
		case 5:
			bmp = ResourceFacade.findImage(2564);
			bmp.draw(graphics, offsetX, offsetY - 5, 0);
			break;
		}
	}
	
	public final int getDirection() {
		return direction;
	}
	
	public final void setDirection(int idx) {
		direction = idx;
	}
}
