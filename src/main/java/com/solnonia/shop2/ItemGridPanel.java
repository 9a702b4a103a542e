/*
 * Grid panel that tracks its PartButton children in a PartGroup and works out how many columns and
 * rows fit its size. addChild and removeChildAt keep itemCache matching the button children, and
 * onLayoutChanged empties it. layoutItems works out columns and rows from the cell size, and
 * setOrientation picks which of the two is rounded up. getColumns and getRows never return less
 * than 1.
 */
package com.solnonia.shop2;

import com.solnonia.dialog.HideListener;
import com.solnonia.ui.DualSellPanel;
import com.solnonia.ui.SellDialog;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;

import java.util.List;

/**
 * 包含了物品的网格布局
 */
public final class ItemGridPanel extends GridPanel {

	public static final SellDialog columnLayout = new SellDialog(
			HideListener.INSTANCE);

	public static final DualSellPanel rowLayout = new DualSellPanel();

	private int columns;

	private int rows;

	boolean reversed;

	List items;

	private PartGroup itemCache;

	/**
	 * Each new panel enables the two shared static layouts again, so every instance touches the
	 * same objects.
	 */
	public ItemGridPanel() {
		itemCache = new PartGroup();
		columnLayout.setEnabled(true);
		rowLayout.setEnabled(true);
	}

	@Override
	public final void layoutItems(int x, int y, int numX, int numY) {
		super.layoutItems(x, y, numX, numY);

		// A cell is 77 pixels plus the spacing passed for each axis.
		final int cellWidth = 77 + numX;
		final int cellHeight = 77 + numY;

		// 按方向决定行数或列数向上取整
		if (reversed) {
			columns = width / cellWidth;
			int tmp = height / cellHeight;
			rows = tmp * cellHeight >= height ? tmp : tmp + 1;
		} else {
			int tmp = width / cellWidth;
			columns = tmp * cellWidth >= width ? tmp : tmp + 1;
			rows = height / cellHeight;
		}
	}

	@Override
	public final void addChild(Container child) {
		super.addChild(child);

		if (child instanceof PartButton) {
			PartButton item = (PartButton) child;
			itemCache.add(item);
		}
	}

	public final List getItems() {
		return items;
	}

	@Override
	public final void setOrientation(int newValue) {
		super.setOrientation(newValue);

		// Only orientation 1 switches rounding up from columns to rows.
		this.reversed = (newValue == 1);
	}

	public final int getRows() {
		// Before the first layout rows is 0, so callers still get 1.
		return rows <= 0 ? 1 : rows;
	}

	@Override
	public final Container removeChildAt(int index) {
		Container removed = super.removeChildAt(index);

		if (removed instanceof PartButton) {
			PartButton button = (PartButton) removed;
			itemCache.remove(button);
		}

		return removed;
	}

	@Override
	public final void onLayoutChanged() {
		// The cache is emptied before the superclass handles the change.
		itemCache.clear();
		super.onLayoutChanged();
	}

	public final int getColumns() {
		return columns <= 0 ? 1 : columns;
	}
}
