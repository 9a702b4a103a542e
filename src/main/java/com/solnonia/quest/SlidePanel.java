package com.solnonia.quest;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 滑动面板组件，支持滑入/滑出动画效果。
 * <p>
 * 使用缓动工具（Tween）驱动组件的位移动画。
 */
public final class SlidePanel extends ViewGroup2 {
	// 背景图片资源 ID
	int imageId;

	// 缓动动画工具，控制滑动面板的位置移动
	Tween slideEffect = new Tween();

	/**
	 * 绘制面板背景图片。
	 * <p>
	 * 加载资源并在当前坐标处绘制。
	 *
	 * @param g     图形上下文
	 * @param x     绘制位置 X 偏移
	 * @param y     绘制位置 Y 偏移
	 * @param flags 绘制标志位
	 */
	@Override
	protected final void draw(Graphics g, int x, int y, int flags) {
		// An imageId of 0 or below means no background.
		if (imageId > 0) {
			BitmapSprite img = ResourceStore.loadImage(imageId);
			if (img != null) {
				img.draw(g, x, y, 0);
			}
		}
	}

	/**
	 * 每帧更新：驱动缓动动画，将位移同步到实际坐标。
	 *
	 * @param tick 时间增量
	 */
	@Override
	public final void update(int tick) {
		// The tween overwrites the position every frame, so setPosition calls from elsewhere do
		// not stick. tick is not used.
		slideEffect.moveTowardsEased(4, 1);
		setPosition(slideEffect.getX(), slideEffect.getY());
	}

	/** 设置背景图，并按图片尺寸调整面板大小 */
	public final void setImage(int resId) {
		imageId = resId;
		// With resId 0 or below the size stays as before.
		if (resId > 0) {
			BitmapSprite image = ResourceStore.getImage(resId);
			this.setSize(image.getImageWidth(), image.getImageHeight());
		}
	}

	/** 从屏幕左侧外滑入到屏幕底部左边缘 */
	public final void slideIn() {
		// Uses the current width and height, so setImage must come first. Width 200 and height 100
		// on a 480-high screen slide x from -200 to 0 at y = 380.
		slideEffect.setTarget(true, -width, 0,
				GameEngine.getScreenHeight() - height,
				GameEngine.getScreenHeight() - height);
	}

	/** 向屏幕左侧滑出 */
	public final void slideOut() {
		// Reverse of slideIn: x goes from 0 to -width at the same y.
		slideEffect.setTarget(false, 0, -width,
				GameEngine.getScreenHeight() - height,
				GameEngine.getScreenHeight() - height);
	}

}
