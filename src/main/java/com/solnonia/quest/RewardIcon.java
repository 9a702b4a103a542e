package com.solnonia.quest;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 奖励图标组件，显示底部的奖励预览图标及其文字描述。
 * <p>
 * 绘制图标和描边文字，每个奖励图标可对应多行文字描述。
 * 图标资源 ID 由 QuestScreen 中的 iconForType 方法映射。
 */
final class RewardIcon extends ViewGroup2 {

	// 奖励图标资源 ID
	int iconId;

	// 描述文字数组（每行一段文本，从图标顶部向上依次绘制）
	String[] lines;

	/**
	 * 绘制奖励图标和描边文字。
	 * <p>
	 * 图标以 (x - width/2, y - height) 为左上角绘制，
	 * 文字从图标顶部开始向上逐行绘制。
	 *
	 * @param g     图形上下文
	 * @param x     锚点 X 坐标（图标水平中心）
	 * @param y     锚点 Y 坐标（图标底部）
	 * @param flags 绘制标志位
	 */
	@Override
	public final void paint(Graphics g, int x, int y, int flags) {
		// (x, y) is the bottom-centre anchor. Text is drawn only when the icon loads.
		BitmapSprite icon = ResourceStore.loadImage(iconId);
		if (icon != null) {
			// 图标左上角坐标 = 槽位置 - 宽度/2（水平居中），槽位置 - 高度（底部对齐）
			icon.draw(g, x - icon.getImageWidth() / 2,
					y - icon.getImageHeight(), 0);
			if (lines != null) {
				for (int i = 0; i < lines.length; ++i) {
					String text = lines[i];
					// 使用16像素字体
					FontCache font = FontCache.forSize(16);
					g.setFont(font);
					// 逐行上移：每行偏移 i 个行高
					KnightGameLogic.drawOutlinedString(g, text,
							x, y - icon.getImageHeight()
							- (font.getLineHeight() * i), 33, 0, -1);
				}
			}
		}
	}

	/** 释放图标资源占用 */
	@Override
	public final void release() {
		super.release();
		// Only the current iconId is released. Ids set earlier by showCycle are not released here.
		ResourceStore.releaseImage(iconId);
	}

}
