/*
 * Draws one zodiac sign: the sign's icon with an oscillating alpha, then dotted links between
 * consecutive star points from ZodiacScreen.starPositions, using image 1009 for links whose both
 * ends are reached and 1008 otherwise.
 */
package com.solnonia.zodiac;

import com.solnonia.ui.Oscillator;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 星座链
 */
final class StarChain extends ImageWidget
{
	private static final Oscillator palette= new Oscillator();

	final int signIndex;

	StarChain(int signIndex)
	{
		this.signIndex = signIndex;
		setEnabled(true);
		setImageId(ZodiacScreen.iconIds[signIndex]);
	}

	/**
	 * 绘制升星连线
	 * 
	 * @param g      画笔
	 * @param id     连线图片
	 * @param startX 起点x坐标
	 * @param startY 起点y坐标
	 * @param endX   终点x坐标
	 * @param endY   终点y坐标
	 */
	private static final void drawStarSegment(Graphics g, int id, int startX, int startY, int endX, int endY)
	{
		BitmapSprite imgItem = ResourceFacade.findImage(id);
		if (imgItem != null)
		{
			int ew = imgItem.getImageWidth() >> 1;
			int eh = imgItem.getImageHeight() >> 1;
			// Shifting both ends by half the image size centres each stamp on the line instead of
			// hanging it from its top-left corner.
			startX -= ew;
			endX -= ew;
			startY -= eh;
			endY -= eh;
			int xGap = Math.abs(endX - startX);
			int yGap = Math.abs(endY - startY);
			int sx = endX > startX ? 1 : -1;
			int sy = endY > startY ? 1 : -1;
			// Steps along the longer axis every two fifths of the image size and scales the other
			// axis in proportion; when both gaps are zero neither loop runs, so there is no
			// division by zero.
			if (xGap >= yGap)
			{
				int m = imgItem.getImageWidth() * 2 / 5;
				for (int j1 = 0; j1 < xGap; j1 += m)
				{
					imgItem.draw(g, startX + sx * j1, startY + sy * j1 * yGap / xGap, 0);
				}
			}
			else
			{
				int m = imgItem.getImageHeight() * 2 / 5;
				for (int j1 = 0; j1 < yGap; j1 += m)
				{
					imgItem.draw(g, startX + sx * j1 * xGap / yGap, startY + sy * j1, 0);
				}
			}
		}
	}

	@Override
	public final void draw(Graphics g, int startX, int startY, int controlFlags)
	{
		int a = g.getAlpha();
		g.setAlpha(palette.step(5));
		super.draw(g, startX, startY, controlFlags);
		g.setAlpha(a);
		int coords[] = ZodiacScreen.starPositions[signIndex];
		int k = coords.length - 2;
		int l = signIndex * coords.length;
		for (int i1 = 0; i1 < coords.length; i1 += 2)
		{
			int startPointX = coords[i1] + startX;
			int startPointY = coords[i1 + 1] + startY;
			if (i1 < k)
			{
				int endPointX = coords[i1 + 2] + startX;
				int endPointY = coords[i1 + 3] + startY;
				// (l + i1) / 2 is the zero-based index of the link's start node; for sign 1 and i1
				// = 4 it is 8, so the link from node 9 to node 10 uses 1009 only once
				// progressLevel is at least 10.
				if ((l + i1) / 2 < StarNode.progressLevel - 1)
				{
					drawStarSegment(g, 1009, startPointX, startPointY, endPointX, endPointY);
				}
				else
				{
					drawStarSegment(g, 1008, startPointX, startPointY, endPointX, endPointY);
				}
			}
		}
	}
}
