/*
 * Sell confirmation dialog sized to background image 854. It holds a SellList of ItemPriceLabel
 * rows and a centred confirm button. addSlot wraps an ItemCell in a 40-pixel-high row and marks
 * the cell as listed. clearSlots unmarks every listed cell, then resets the list layout. draw
 * paints only the background image and skips it if the image is not loaded.
 */
package com.solnonia.shop2;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.solnonia.ui.TextPanel;

/**
 * 出售物品的确认对话框
 */
final class SellDialog extends ViewGroup2 {

	final GridPanel sellList;

	final TextPanel confirmButton;

	public SellDialog() {
		sellList = new SellList(this);
		confirmButton = new TextPanel();

		BitmapSprite bg = ResourceStore.getImage(854);

		// The dialog's width and height come from the background image, and all positions below
		// depend on them.
		super.setSize(bg.getImageWidth(), bg.getImageHeight());

		confirmButton.setBackgroundImages(962, 963);
		confirmButton.setTextOnly("确定出售");
		confirmButton.setSize(110, confirmButton.getHeight());
		// For a 300-pixel-wide dialog, x is (300 - 110) / 2 = 95, and the button sits 15 pixels
		// above the bottom edge.
		confirmButton.setPosition((width - confirmButton.getWidth()) / 2, height - confirmButton.getHeight()
				- 15);
		super.addChild(confirmButton);

		// The list starts 40 pixels down and is 270 pixels high.
		sellList.setPosition(0, 40);
		sellList.setSize(width, 270);
		super.addChild(sellList);
	}

	final void addSlot(ItemCell aItemCell) {
		// Each row spans the full dialog width.
		ItemPriceLabel slot = new ItemPriceLabel(aItemCell);
		slot.setSize(width, 40);
		sellList.addChild(slot);
		// Layout settings are applied again after every add. listed marks a cell as put in this list
		// until clearSlots.
		sellList.setOrientation(1);
		sellList.setColumns(Integer.MAX_VALUE);
		aItemCell.listed = true;
	}

	@Override
	public final void draw(Graphics g, int x, int y, int anchor) {
		final BitmapSprite bg = ResourceStore.loadImage(854);
		if (bg != null) {
			bg.draw(g, x, y, 0);
		}
	}

	final ItemPriceLabel getSlot(int index) {
		// The cast holds because SellList accepts only ItemPriceLabel children.
		return (ItemPriceLabel) sellList.getChild(index);
	}

	final void clearSlots() {
		// Clears listed on every cell in the list before the layout is reset.
		for (int i = sellList.getChildCount() - 1; i >= 0; i--) {
			ItemPriceLabel priceLabel = (ItemPriceLabel) sellList.getChild(i);
			priceLabel.item.listed = false;
		}
		sellList.onLayoutChanged();
		sellList.setOrientation(1);
		sellList.setColumns(Integer.MAX_VALUE);
	}

}
