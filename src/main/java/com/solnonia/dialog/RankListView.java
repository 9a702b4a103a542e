/*
 * A scrollable list of ranked players for one tab. openTab requests a list by packet id and shows
 * the view, and loadEntries fills the rows when the reply arrives. Pressing a row either opens a
 * player menu or sends a follow-up request for that player, depending on where the press lands.
 */
package com.solnonia.dialog;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.connection.MapScene;
import com.solnonia.session.GameManager;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

final class RankListView extends Widget {
	/**
	 * Holds the packet id passed to openTab. draw uses it to choose the heading.
	 */
	private int tabId;
	final RankScreen owner;
	private List entries = new ArrayList();
	private GridPanel entryList = new GridPanel();

	@Override
	public final void onPress(Container widget, TouchEvent event) {
		// A press the inherited hit test accepts hides the view.
		if (super.hitTest(event)) {
			this.setVisible(false);
		} else if (widget instanceof RankEntry) {
			RankEntry entry = (RankEntry) widget;
			// Presses left of x 150 open the player menu. Presses further right send packet 1611
			// with the player's id.
			if (event.posX < 150f) {
				MapScene.playerMenu.show(entry.playerId, entry.playerName);
			} else {
				OutgoingMessage packet = PacketHandler.createPacket(1611);
				packet.writeLong(entry.playerId);
				ConnectionManager.sendToGame(packet);
				GameManager.dataCache.setVisible(true);
			}
		}

	}

	/**
	 * Rows are reused across loads, and a new RankEntry is created only when the count is higher
	 * than before. Each row reads a long id, a name, a short level and a description, in that
	 * order.
	 */
	public final void loadEntries(DataReader reader) {
		RankEntry entry;
		this.entryList.onLayoutChanged();
		short count = reader.readShort();
		int i = 0;
		while (i < count) {
			if (i < this.entries.size()) {
				entry = (RankEntry) this.entries.get(i);
			} else {
				entry = new RankEntry(this.owner);
				this.entries.add(entry);
			}

			entry.setSize(250, 30);
			entry.playerId = reader.readLong();
			entry.playerName = reader.readString();
			entry.level = reader.readShort();
			entry.description = reader.readString();
			this.entryList.addChild(((Container) entry));
			++i;
		}

		this.entryList.setOrientation(1);
		this.entryList.layoutItems(1000, 1, 10, 10);
	}

	public RankListView(RankScreen screen) {
		super();
		this.owner = screen;
		this.active = false;
		this.attached = false;
		// The list height follows the screen height minus 230, and the view adds 10 of width and
		// 60 of height around it. For example, a 480-high screen gives a 250x250 list in a 260x310
		// view.
		this.entryList.setSize(250, GameEngine.getScreenHeight() - 230);
		this.entryList.setPosition(5, 50);
		this.setSize(this.entryList.getWidth() + 10, this.entryList.getHeight() + 60);
		this.addChild(this.entryList);
	}

	@Override
	protected final void draw(Graphics g, int x, int y, int state) {
		ResourceStore.loadImage(929).drawDefault(g, x, y, this.width,
				this.height);
		BitmapSprite banner = ResourceStore.loadImage(1035);
		banner.draw(g, (this.getWidth() - banner.getImageWidth()) / 2 + x, y + 20
				+ FontCache.getDefault().getLineHeight(), 0);
		ResourceStore.loadImage(834).draw(g, this.width + x - 40, y + 10, 0);
		g.setColor(16777215);
		// Tab 1608 gets one heading and every other tab gets the second one.
		if (this.tabId == 1608) {
			g.drawText("击杀驻军列表", this.width / 2 + x, y + 20, 3);
		} else {
			g.drawText("其它势力列表", this.width / 2 + x, y + 20, 3);
		}
	}

	public final void openTab(int tab) {
		this.tabId = tab;
		// The request is a packet whose id is the tab, with no body. GameManager.dataCache is made
		// visible and the view is shown before any reply comes back.
		ConnectionManager.sendToGame(PacketHandler.createPacket(tab));
		GameManager.dataCache.setVisible(true);
		this.setVisible(true);
	}

	@Override
	public final void onDeactivate() {}
}
