/*
 * A 108 by 108 button that draws one frame of an icon strip over a background; a frame index of -1
 * draws nothing.
 */
package com.solnonia.select;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class SlotIcon extends PartButton {
	/**
	 * 索引/帧号
	 */
	int index = 0;

	public SlotIcon() {
		setSize(108, 108);
		index = 0;
	}

	/**
	 * 
	 * @param h		绘图句柄
	 * @param x		X坐标
	 * @param y		Y坐标
	 * @param clip	剪切
	 */
	@Override
	public final void draw(Graphics h, int x, int y, int clip) {
		if (index == -1)
			return;

		BitmapSprite icon = null;
		// While active it uses the other background and shows frame index + 6, so index 2 draws
		// frame 8; when inactive it draws frame index itself. The icon is centred in the 108
		// square.
		if (isActive()) {
			icon = ResourceStore.loadImage(2488);
			icon.draw(h, x, y, 0);

			icon = ResourceStore.loadImage(2494);
			icon.drawFrame(h, x + (width - icon.getImageWidth()) / 2, y + (height - icon.getFrameHeight(0)) / 2, index + 6, 0);
		} else {
			icon = ResourceStore.loadImage(2487);
			icon.draw(h, x, y, 0);

			if (index != -1) {
				icon = ResourceStore.loadImage(2494);
				icon.drawFrame(h, x + (width - icon.getImageWidth()) / 2, y + (height - icon.getFrameHeight(0)) / 2, index, 0);
			}
		}
	}

	public final void resetPosition() {
		setPosition(0, 0);
	}

	/**
	 * 设置图像帧
	 * @param i	帧号
	 */
	public final void setFrame(int i) {
		this.index = i;
	}

	public final void moveToRight() {
		// Lines up its right edge with the screen's, at the top.
		setPosition(GameEngine.getScreenWidth() - width, 0);
	}
}
