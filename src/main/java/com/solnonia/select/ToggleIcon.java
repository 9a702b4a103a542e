/*
 * A 166 by 62 toggle button placed at the bottom centre, 12 pixels above the screen edge, that
 * draws a background for its state and a centred frame from an icon strip.
 */
package com.solnonia.select;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 界面切换列表
 */
public final class ToggleIcon extends PartButton {
	/**
	 * 是否被选中
	 */
	boolean checked = false;

	/**
	 * 帧号/索引
	 */
	int frame = 0;

	public ToggleIcon() {
		setSize(166, 62);
		setPosition(GameEngine.getPlatformLimit() - width / 2, GameEngine.getScreenHeight() - height - 12);
		frame = 0;
	}

	/**
	 * 渲染主界面切换道具
	 * @param h		绘制句柄
	 * @param x		X坐标
	 * @param y		Y坐标
	 * @param clip	剪切
	 */
	@Override
	public final void draw(Graphics h, int x, int y, int clip) {
		// A frame of -1 hides the button completely, background included.
		if (frame == -1)
			return;

		BitmapSprite icon = null;
		// Active takes precedence over checked when choosing the background, so the checked look
		// shows only while the button is not active.
		if (isActive()) {
			icon = ResourceStore.loadImage(2489);
		} else if (checked) {
			icon = ResourceStore.loadImage(2490);
		} else {
			icon = ResourceStore.loadImage(2491);
		}
		icon.draw(h, x, y, 0);
		icon = ResourceStore.loadImage(2496);
		icon.drawFrame(h, x + (width - icon.getImageWidth()) / 2, y + (height - icon.getFrameHeight(0)) / 2, frame, 0);
	}

	/**
	 * 处于选中状态
	 */
	public final void check() {
		checked = true;
	}

	/**
	 * 设置图像帧
	 * @param i	帧号
	 */
	public final void setFrame(int i) {
		this.frame = i;
	}

	/**
	 * 处于没选中状态
	 */
	public final void uncheck() {
		checked = false;
	}
}
