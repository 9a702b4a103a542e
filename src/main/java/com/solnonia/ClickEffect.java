/*
 * Draws a one-shot animation centred on the last press. dispatchTouch stores the point and
 * restarts the frame counter. draw then plays image 1054 frame by frame and stops after reaching
 * its last frame.
 */
package com.solnonia;

import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 点击屏幕时的特效
 */
public final class ClickEffect extends Widget {
	private int x;
	private int y;
	private boolean animating;
	private int frame;

	public ClickEffect() {
		super.setIndex(0x7FFFFFFF);
		super.setAttached(false);
		super.setVisible(true);
		super.setSize(0x7FFFFFFF, 0x7FFFFFFF);
		super.active = false;
	}

	@Override
	protected final void draw(Graphics graphics, int parentX, int parentY, int cameraY) {
		if (this.animating) {
			BitmapSprite image = ResourceStore.loadImage(1054);
			if (image != null) {
				int frameCount = image.getFrameCount();
				if (frameCount <= 0) {
					frameCount = 1;
				}
				// Each frame is held for three draws. With 4 frames, counters 0-2 show frame 0 and
				// counter 9 reaches frame 3, which ends the animation.
				int frameSelector = this.frame++ / 3 % frameCount;
				image.drawFrame(graphics,
								this.x - (image.getFrameWidth(frameSelector) >> 1),
								this.y - (image.getFrameHeight(frameSelector) >> 1),
								frameSelector,
								0);
				if (frameSelector == frameCount - 1) {
					this.animating = false;
				}
			}
		}
	}

	@Override
	public final boolean dispatchTouch(TouchEvent touchEvent) {
		// Only action 0 restarts the effect, and every event returns false.
		if (touchEvent.action == 0) {
			this.x = (int) touchEvent.posX;
			this.y = (int) touchEvent.posY;
			this.animating = true;
			this.frame = 0;
		}
		return false;
	}
}
