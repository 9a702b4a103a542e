/*
 * Tab button for one sign that enables itself while drawing once the player's progress reaches the
 * sign, and draws that sign's frame of image 1002 centred on the button.
 */
package com.solnonia.zodiac;

import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 星座页签
 */
final class ZodiacSlot extends PartButton
{
	final int signIndex;

	ZodiacSlot(int signIndex)
	{
		this.signIndex = signIndex;
		setStyle(955);
		setImage(957, PartButton.DEFAULT_STYLE);
	}

	@Override
	public final void draw(Graphics g, int startX, int startY, int controlFlags)
	{
		super.draw(g, startX, startY, controlFlags);
		if (!isEnabled())
		{
			// With six nodes per sign, progressLevel 7 gives 1, so tabs 0 to 2 pass; once enabled
			// a tab is not checked again, and image 956 is drawn only on the frame it turns on.
			if (signIndex - 1 <= StarNode.progressLevel / ZodiacScreen.slotsPerSign)
			{
				BitmapSprite img = ResourceFacade.findImage(956);
				if (img != null)
				{
					img.draw(g, startX, startY, 0);
				}
				setEnabled(true);
			}
			else
			{
				setEnabled(false);
			}
		}
		BitmapSprite img = ResourceFacade.findImage(1002);
		if (img != null)
		{
			// Subtraction binds before the shift, so the frame is centred in the button.
			img.drawFrame(g, startX + (getWidth() - img.getFrameWidth(signIndex) >> 1), startY
					+ (getHeight() - img.getFrameHeight(signIndex) >> 1), signIndex, 0);
		}
	}
}
