/*
 * Guild application list view holding one pager per category and a page counter. goBack shows the
 * single summary item, showCategory lays out the entries of one category's pager one below
 * another, and the page methods keep currentPage between 1 and pageCount.
 */
package com.solnonia.campaign;

import com.solnonia.campaign.item.ApplyListPager;
import com.solnonia.campaign.item.JoinRequestItem;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConstructionList extends ViewGroup2 {
	public ArrayList slots;
	public JoinRequestItem list;
	public int pageCount = 0;
	public int currentPage = 1;
	public JoinRequestItem selected = null;
	public HashMap pages = new HashMap();

	public ConstructionList() {
		this.list = new JoinRequestItem(true);
		this.slots = new ArrayList(100);
	}

	@Override
	public final void draw(Graphics g, int x, int y, int flags) {
		BitmapSprite background = ResourceFacade.findImage(840);
		if (background != null) {
			background.draw(g, x, y, 0);
		}
	}

	public final void goBack() {
		this.onLayoutChanged();
		list.setIcons(841, 842);
		this.addChild(list);
		list.refreshApplyButton();
		list.setPosition(5, 50);
		MapScene.uiRoot.setSearchText("返回");
	}

	public final void showCategory(int category) {
		this.onLayoutChanged();
		ApplyListPager cat = this.getOrCreateCategory(category);
		int index = 0;
		for (int size = cat.entries.size(); index < size; ++index) {
			JoinRequestItem list = (JoinRequestItem) cat.entries.get(index);
			list.refreshApplyButton();
			this.addChild(list);
			// Entries stack from y = 50; with height 40 the third entry (index 2) sits at y = 130.
			list.setPosition(2, 50 + list.getHeight() * index);
		}
		MapScene.uiRoot.setSearchText("查找");
	}

	/**
	 * Advances only while another page remains; while pageCount is still 0 it returns false.
	 */
	public final boolean nextPage() {
		if (this.currentPage < this.pageCount) {
			++this.currentPage;
			return true;
		}
		return false;
	}

	/**
	 * The index is 1-based and must be at least 1: slots are padded with nulls up to index, and
	 * slot index-1 gets a pager on first use. With two slots and index 5, three nulls are added
	 * and slot 4 receives a new pager.
	 */
	public final ApplyListPager getOrCreateCategory(int index) {
		ApplyListPager lst;
		int size;
		if ((size = this.slots.size()) < index) {
			while (size < index) {
				this.slots.add((Object) null);
				++size;
			}

			if ((lst = (ApplyListPager) this.slots.get(index - 1)) == null) {
				lst = new ApplyListPager();
				this.slots.set(index - 1, lst);
			}
		} else if ((lst = (ApplyListPager) this.slots.get(index - 1)) == null) {
			lst = new ApplyListPager();
			this.slots.set(index - 1, lst);
		}

		return lst;
	}

	public final boolean prevPage() {
		if (this.currentPage > 1) {
			--this.currentPage;
			return true;
		}
		return false;
	}
}
