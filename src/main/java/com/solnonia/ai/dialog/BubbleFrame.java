package com.solnonia.ai.dialog;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 绘制对话气泡
 */
final class BubbleFrame
{
	final DialogPanel owner;

	/**
	 * 构造方法
	 * 
	 * @param dialog 对话模块实例
	 */
	BubbleFrame(DialogPanel dialog)
	{
		this.owner = dialog;
	}

	/**
	 * 绘制对话气泡
	 * 
	 * @param g      画笔
	 * @param startX 起点x坐标
	 * @param startY 起点y坐标
	 * @param width  画布宽度
	 * @param height 画布高度
	 */
	static void drawBubble(Graphics g, int startX, int startY, int width, int height)
	{
		// 左右两半各自的宽度（去掉中间33像素）
		int xDelta = ( width - 33) / 2;

		// 气泡的左半部分
		g.pushClip(startX - 4, startY - 4, xDelta + 4, height + 8);
		// Each half box is xDelta + 33 wide, so the two halves overlap across the middle. For
		// example, width 140 gives xDelta 53: the left box spans 0..86 and the right box spans
		// 53..139.
		drawInnerBox(g, startX, startY, xDelta + 33, height);
		drawBorderFrame(g, startX, startY, xDelta + 33, height);
		g.popClip();

		// 气泡的右半部分
		g.pushClip(startX + xDelta + 33 - 1, startY - 4, xDelta + 4, height + 8);
		drawInnerBox(g, startX + xDelta, startY, xDelta + 33, height);
		drawBorderFrame(g, startX + xDelta, startY, xDelta + 33, height);
		g.popClip();

		// 气泡的中间部分
		xDelta += startX;
		// Alpha is saved and restored so the translucent fill does not carry over into the border
		// and arrow.
		int a = g.getAlpha();
		g.setAlpha(178);
		g.setColor(0x2E1F12);
		g.fillRect(xDelta, startY, 32, height - 2);
		g.setAlpha(a);

		// 中间部分的上边框
		g.setColor(0x23140B);
		g.fillRect(xDelta, startY - 2 - 1, 32, 3);

		g.setColor(0x23140B);
		g.fillRect(xDelta, startY, 32, 3);

		g.setColor(0x6C4A29);
		g.fillRect(xDelta, startY - 2 + 1, 32, 2);

		// 画气泡底部的箭头
		BitmapSprite iconArrow = ResourceStore.loadImage(0x0c93);
		// The arrow is drawn at the same x as the middle piece, on the bubble's bottom edge.
		iconArrow.draw(g, xDelta, startY + height - 2, 0);
	}

	/**
	 * 气泡边框
	 * 
	 * @param g      画笔
	 * @param startX 起点x坐标
	 * @param startY 起点y坐标
	 * @param width  绘制宽度
	 * @param height 绘制高度
	 */
	private static void drawBorderFrame(Graphics g, int startX, int startY, int width, int height)
	{
		g.setColor(0x6C4A29);
		int i;
		// Two passes, each shifted by one pixel, make every ring two pixels thick.
		for (i = 0; i < 2; i++)
		{
			g.strokeRoundRect(startX - i, startY - i, width + i * 2, height + i * 2, 15, 15);
		}
		g.setColor(0x23140B);
		for (i = 0; i < 2; i++)
		{
			// The dark outer ring starts two pixels outside the box. Its passes use offsets -2 and
			// -3, and widths width+4 and width+6.
			g.strokeRoundRect(startX - 2 - i, startY - 2 - i, width + i * 2 + 2 * 2, height + i * 2 + 2 * 2, 15, 15); // 外圈边框
		}
		g.setColor(0x23140B);
		for (i = 0; i < 2; i++)
		{
			g.strokeRoundRect(startX + 2 + i - 1, startY + 2 + i - 1, width - i * 2 - 2 * 2 + 2, height - i * 2 - 2 * 2 + 2, 15, 15); // 内圈边框
		}
	}

	/**
	 * 气泡内部区域
	 * 
	 * @param g      画笔
	 * @param startX 起点x坐标
	 * @param startY 起点y坐标
	 * @param width  绘制宽度
	 * @param height 绘制高度
	 */
	private static void drawInnerBox(Graphics g, int startX, int startY, int width, int height)
	{
		// Alpha is restored so later drawing with this Graphics is not translucent.
		int a = g.getAlpha();
		g.setAlpha(178);
		g.setColor(0x2E1F12);
		g.fillRoundRect(startX, startY, width, height, 15, 15);
		g.setAlpha(a);
	}
}
