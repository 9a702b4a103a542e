/*
 * Builds the paged server list: the first populate sizes the screen and list and attaches the page
 * indicator, then a full populate lays the shared server entries out in pages of whole rows and
 * columns. The last used server is looked up by its saved ID on every call.
 */
package com.solnonia.select;

import com.solnonia.session.GameManager;
import com.solnonia.ui.PageIndicator;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ScrollList;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

/**
 * 服务器列表界面
 */
public final class ServerListScreen extends Container {
	/**
	 * 服务器列表容器
	 */
	ScrollList list = null;

	/**
	 * 翻页
	 */
	private PageIndicator scroll = new PageIndicator();

	/**
	 * 服务器列表项目
	 */
	final int cellMarginX = 30, cellMarginY = 30, cellWidth = 300, cellHeight = 73;
	
	/**
	 * 当前选择的服务器
	 */
	ServerEntry selectedServer = null;

	@Override
	protected final void draw(Graphics h, int x, int y, int clip) {
		BitmapSprite icon = ResourceStore.loadImage(2483);
		icon.drawDefault(h, x, y, width, height);
	}

	public final void populate(boolean full) {
		if (list == null) {
			setSize(GameEngine.getScreenWidth() - 100, GameEngine.getScreenHeight() - 220);
			list = new ScrollList();
			addChild(list);
			// The first call always does a full layout, whatever the caller passed.
			full = true;
			list.setPosition(22, 20);
			// The list is inset 22 pixels on the left and right and 20 on the top and bottom.
			list.setSize(width - 44, height - 40);
			list.enablePaging();
			setPosition(50, 110);
			addChild(scroll);
		}

		selectedServer = null;
		int gameId = GameManager.saveData.lastServerId;
		// An ID of 0 leaves no server selected.
		if (gameId != 0) {
			selectedServer = GameManager.findServer(gameId);
		}

		if (full) {
			// A 1280 by 720 display gives a 1180 by 500 screen. That yields 1140 / 330 = 3 columns
			// and 460 / 103 = 4 rows, so 12 cells per page in a 960 by 382 area. Paging needs at
			// least one column and one row, so a display smaller than 470 by 363 still gets one of each.
			int realCellWidth = width - 40;
			int realCellHeight = height - 40;
			int countX = Math.max(1, realCellWidth / (cellWidth + cellMarginX));
			int countY = Math.max(1, realCellHeight / (cellHeight + cellMarginY));
			int contentWidth = countX * (cellWidth + cellMarginX) - cellMarginX;
			int contentHeight = countY * (cellHeight + cellMarginY) - cellMarginY;
			list.onLayoutChanged();

			ArrayList temp = GameManager.serverEntries;
			if (temp.size() > 0) {
				int cellCountPerPage = countX * countY;
				ServerEntry e = null;

				int index = 0;
				do {
					// 建立页面
					ViewGroup2 pageView = new ViewGroup2();
					// Cells are placed row by row: with 3 columns, cell 5 sits at column 2, row 1,
					// which is x 660 and y 103. The last page may be only partly filled.
					for (int i = 0; i < cellCountPerPage; ++i) {
						if (index >= temp.size())
							break;
						e = (ServerEntry) temp.get(index++);
						e.setPosition(i % countX * (cellWidth + cellMarginX), i / countX * (cellHeight + cellMarginY));
						pageView.addChild(e);
					}
					pageView.setSize(contentWidth, contentHeight);
					list.addChild(pageView);
				} while (index < temp.size());
				scroll.bind(list);
				scroll.setPosition((width - scroll.getWidth()) / 2, height - 16);
			} else {
				GameManager.mainMenu.showNotice("服务器维护中，请稍后再登陆!");
			}
		}
	}

	@Override
	protected final void onSizeChanged(int wh) {

	}
}
