/*
 * Controls the ranking feature. A column of three buttons on the right edge, a stats panel near
 * the top and a list view to the left of the buttons work together. Two buttons open the list view
 * on a tab, and the third sends its own request. Server replies arrive through updateRankList,
 * refreshRankList, updateStats and setStatField, which fill the list and the stats panel. The
 * panel and list are created in the constructor, before onActivate or setVisible use them.
 */
package com.solnonia.dialog;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.GameManager;
import com.solnonia.ui.TextPanel;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RankScreen extends Widget {
	private TextPanel killButton = null;
	private TextPanel seizeButton = null;
	private TextPanel otherButton = null;
	private RankInfoPanel statsPanel = null;
	private RankListView listView = null;

	/**
	 * Shows a server text as a toast, then closes all open message dialogs.
	 */
	public static void showMessage(DataReader reader) {
		ToastQueue.showToast(reader.readString());
		MessageDialog.hideAll();
	}

	public final void updateRankList(DataReader reader) {
		this.listView.loadEntries(reader);
		MessageDialog.hideAll();
	}

	@Override
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		this.statsPanel.setVisible(visible);
		if (!visible) {
			this.listView.setVisible(false);
			return;
		}
	}

	@Override
	public final void onPress(Container widget, TouchEvent event) {
		// Two buttons route through listView.openTab with tab 1608 or 1609. killButton sends
		// packet 1610 directly and leaves the list view's tab unchanged.
		if (widget == this.seizeButton) {
			this.listView.openTab(1608);
		} else if (widget == this.killButton) {
			ConnectionManager.sendToGame(PacketHandler.createPacket(1610));
			GameManager.dataCache.setVisible(true);
		} else if (widget == this.otherButton) {
			this.listView.openTab(1609);
		}
	}

	/**
	 * Buttons are created only on the first activation, so repeated activations do not add
	 * duplicate children. Layout and position are recomputed each time.
	 */
	public final void onActivate() {
		if (this.seizeButton == null) {
			this.seizeButton = new TextPanel("击杀驻军");
			this.seizeButton.setBackgroundImages(962, 963);
			this.seizeButton.setPosition(0, 0);
			this.seizeButton.setSize(100, this.seizeButton.getHeight());
			addChild(this.seizeButton);
		}

		if (this.killButton == null) {
			this.killButton = new TextPanel("抢夺据点");
			this.killButton.setBackgroundImages(962, 963);
			// The buttons stack vertically with 10-pixel gaps, at y 0, h+10 and 2h+20, where h is
			// a button height.
			this.killButton.setPosition(0, this.seizeButton.getHeight() + 10);
			this.killButton.setSize(100, this.seizeButton.getHeight());
			addChild(this.killButton);
		}

		if (this.otherButton == null) {
			this.otherButton = new TextPanel("其它势力");
			this.otherButton.setBackgroundImages(962, 963);
			this.otherButton.setPosition(0, this.otherButton.getHeight() * 2 + 20);
			this.otherButton.setSize(100, this.otherButton.getHeight());
			addChild(this.otherButton);
		}

		// The screen is one button wide and three buttons plus two gaps tall. It is placed 20 from
		// the right edge at y 100.
		setSize(this.seizeButton.getWidth(), this.seizeButton.getHeight() * 3 + 20);
		this.setPosition(GameEngine.getScreenWidth() - this.width - 20, 100);
		// The list view is placed flush against the left side of the button column, so it must be
		// positioned after this screen.
		this.listView.setPosition(this.getX() - this.listView.getWidth(), 100);
	}

	@Override
	public final void onDeactivate() {}

	/**
	 * Does the same as updateRankList: loads the rows, then closes message dialogs.
	 */
	public final void refreshRankList(DataReader reader) {
		this.listView.loadEntries(reader);
		MessageDialog.hideAll();
	}

	/**
	 * The five strings must arrive in this order: title, left top, right top, left bottom, right
	 * bottom.
	 */
	public final void updateStats(DataReader reader) {
		RankInfoPanel panel = this.statsPanel;
		panel.title = reader.readString();
		panel.leftTop = reader.readString();
		panel.rightTop = reader.readString();
		panel.leftBottom = reader.readString();
		panel.rightBottom = reader.readString();
	}

	public final void setStatField(DataReader reader) {
		RankInfoPanel panel = this.statsPanel;
		// Columns 0 to 4 each replace one field. Any other value reads no string and leaves the
		// panel unchanged.
		byte column = reader.readByte();
		if (column == 0) {
			panel.title = reader.readString();
		} else if (column == 1) {
			panel.leftTop = reader.readString();
		} else if (column == 2) {
			panel.rightTop = reader.readString();
		} else if (column == 3) {
			panel.leftBottom = reader.readString();
		} else if (column == 4) {
			panel.rightBottom = reader.readString();
		}
	}

	public RankScreen() {
		super();
		this.attached = false;
		this.active = false;
		this.statsPanel = new RankInfoPanel(this);
		this.listView = new RankListView(this);
	}
}
