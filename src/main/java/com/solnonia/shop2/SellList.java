/*
 * Grid panel used by SellDialog that accepts only ItemPriceLabel children and throws
 * IllegalArgumentException for any other child.
 */
package com.solnonia.shop2;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;

final class SellList extends GridPanel {
	final SellDialog dialog;

	SellList(SellDialog aSellDialog) {
		this.dialog = aSellDialog;
	}

	@Override
	public final void addChild(Container child) {
		if (child instanceof ItemPriceLabel) {
			super.addChild(child);
		} else {
			throw new IllegalArgumentException();
		}
	}
}
