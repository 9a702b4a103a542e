/*
 * Draws one star node from shared static progress: nodes up to progressLevel use image 1005 and
 * later ones 1004, the node right after progressLevel gets a pulsing 1006 overlay, and nodes
 * flagged in ZodiacScreen.unlocked carry an outlined marker character.
 */
package com.solnonia.zodiac;

import com.solnonia.KnightGameLogic;
import com.solnonia.ui.Oscillator;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 升星节点
 */
class StarNode extends PartButton
{
	private static final Oscillator palette = new Oscillator();

	static byte savedProgress = 36;

	/**
	 * Count of completed nodes, compared against the one-based node indices 1 to 36; it is also
	 * read by StarChain, ZodiacSlot and UpgradeListener, so every node, link and tab reflects the
	 * same value.
	 */
	static byte progressLevel = 0;

	final byte index;

	String upgradeHint;

	int requiredSoul;

	StarNode(byte index)
	{
		this.index = index;
		setSize(80, 80);
	}

	public static void resetProgress()
	{
		StarNode.savedProgress = 0;
		StarNode.progressLevel = 0;
	}

	@Override
	public final void draw(Graphics g, int startX, int startY, int controlFlags)
	{
		if (index <= progressLevel)
		{
			BitmapSprite imageItem = ResourceStore.loadImage(1005);
			if (imageItem != null)
			{
				imageItem.draw(g, startX + (width - imageItem.getImageWidth()) / 2, startY
						+ (height - imageItem.getImageHeight()) / 2, 0);
			}
		}
		else
		{
			BitmapSprite imageItem = ResourceStore.loadImage(1004);
			if (imageItem != null)
			{
				imageItem.draw(g, startX + (width - imageItem.getImageWidth()) / 2, startY
						+ (height - imageItem.getImageHeight()) / 2, 0);
			}
		}
		// Only the single node that can be upgraded next gets the pulsing overlay, with the
		// previous alpha restored afterwards.
		if (index == progressLevel + 1)
		{
			int a = g.getAlpha();
			g.setAlpha(palette.step(10));
			BitmapSprite imageItem = ResourceStore.loadImage(1006);
			if (imageItem != null)
			{
				imageItem.draw(g, startX + (width - imageItem.getImageWidth()) / 2, startY
						+ (height - imageItem.getImageHeight()) / 2, 0);
			}
			g.setAlpha(a);
		}
		// index is one-based, so index - 1 addresses the 36 entries of the unlocked array.
		if (ZodiacScreen.unlocked[index - 1])
		{
			KnightGameLogic.drawOutlinedString(g, "\u6280", startX + width / 2, startY + height / 2, 3, 0, -1);
		}
	}
}
