/*
 * A dialog listing the screen's mixSteps as rows of stat entries, with a selectable button on
 * every row after the first. onActivate builds the rows, grows list and dialog height row by row,
 * and clears game.selectedStep. onPress stores a tapped row's RoundRecord into selectedStep
 * through the button's userData. The left button calls resetSelection and closes only if a step is
 * still selected. The right button runs single or batch enhance from the selection in
 * game.quickPanel's choiceGroup.
 */
package com.solnonia.codec;

import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.FillRect;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

final class RecordScreen extends AutoCloseDialog {

	final EquipmentEnhanceScreen game;

	private TextWidget titleLabel = new TextWidget("");

	private PartButton closeButton = new PartButton();
	private TextPanel leftButton = new TextPanel("");
	private TextPanel rightButton = new TextPanel("");

	private ImageWidget list = new CursorBox(this);
	private ImageWidget headerBar = new ImageWidget();

	@Override
	protected final void draw(Graphics g, int x, int y, int dis) {
		super.draw(g, x, y, dis);
	}

	@Override
	public final void onActivate() {
		// Height resets to the 55-pixel header before row heights are added; the list starts at
		// height 0.
		setSize(640, 55);

		list.onLayoutChanged();
		list.setSize(610, 0);

		headerBar.setPosition(list.getWidth() - headerBar.getWidth() >> 1, 40);
		list.addChild(headerBar);

		PartGroup group = new PartGroup();
		// Rows stack at 40 * k, so three steps sit at y 0, 40 and 80.
		for (int k = 0; k < game.mixSteps.size(); k++) {
			RoundRecord record = (RoundRecord)game.mixSteps.get(k);
			Header[] entries = record.entries;
			ViewGroup2 row = new ViewGroup2();
			row.setSize(575, 40);
			row.setPosition(15, 0 + row.getHeight() * k);

			TextWidget label = new TextWidget();

			// Row 0 gets a red label; later rows show their index.
			if (k == 0) {
				label.setText("");
				label.color = 0xFF0000;
			} else
				label.setText("" + k);
			label.setPosition(15, 13);
			row.addChild(label);

			int offsetX = 100;
			for (int i = 0; i < entries.length; i++) {
				Header data = entries[i];
				// Entries with start 0 or less, or with no name in stringTable, are skipped
				// without using a column, so the next shown entry takes that 170-pixel slot.
				if (data.start <= 0)
					continue;

				String name = (String) PacketHub.stringTable.get(data.type);
				if (name == null)
					continue;

				TextWidget text = new TextWidget();
				text.setText(name + "+" + data.start + "(" + data.length + ")");
				// The colour is unboxed from the tierColors lookup, so data.flags must map to an
				// entry.
				text.color = (Integer)PacketHub.tierColors.get(data.flags);
				text.setPosition(offsetX, 13);
				offsetX += 170;

				row.addChild(text);
			}

			// the first row has no selection button
			if (k > 0) {
				PartButton button = new PartButton();
				button.setMode((byte) 2);
				button.setImage(952, PartButton.DEFAULT_STYLE);
				button.setGroup(group);
				button.setSize(row.getWidth(), 50);
				row.addChild(button);
				// The record rides on userData so onPress can recognise any row button by type
				// rather than by identity.
				button.userData = record;

				// Every row button gets a divider except the last row's.
				if (k < game.mixSteps.size() - 1) {
					FillRect line = new FillRect();
					line.color = 0x4D4F34;
					line.setBounds(0, button.getHeight() - 5, button.getWidth(), button.getHeight() - 5);
					button.addChild(line);
				}
			}

			list.setSize(list.getWidth(), list.getHeight() + row.getHeight());
			list.addChild(row);
		}
		list.setSize(list.getWidth(), list.getHeight() + 10);
		// Continuing three steps: the list is 120 + 10 = 130 tall and the dialog 55 + 130 + 40 =
		// 225.
		setSize(width, height + list.getHeight() + 40);

		// Left sits two button widths left of centre, right one button width right of centre, both
		// 10 above the bottom.
		leftButton.setPosition((width >> 1) - (leftButton.getWidth() << 1), height - leftButton.getHeight() - 10);
		rightButton.setPosition((width >> 1) + rightButton.getWidth(), height - rightButton.getHeight() - 10);
		recenter();

		// Cleared on each opening so a choice from an earlier opening cannot be confirmed.
		game.selectedStep = null;
	}

	@Override
	public final void onDeactivate() {
	}

	@Override
	public final void onPress(Container target, TouchEvent event) {
		if (closeButton.equals(target))
			setVisible(false);

		else if (target.userData instanceof RoundRecord) {
			// 选择
			game.selectedStep = (RoundRecord) target.userData;

		} else if (leftButton == target) {
			// resetSelection runs before the check, so closing depends on selectedStep still being
			// set after that call.
			game.resetSelection();
			if (game.selectedStep != null) {
				// confirm
				setVisible(false);
			}
		} else if (rightButton == target) {
			// This branch leaves the dialog open.
			PartButton button = game.quickPanel.choiceGroup.getSelected();
			if (button == game.quickPanel.optionOne) {
				EquipmentEnhanceScreen.confirmSingleEnhance(game);
			} else if (button == game.quickPanel.optionTwo) {
				EquipmentEnhanceScreen.confirmBatchEnhance(game);
			}

		}

	}

	/**
	 * Builds the fixed children once; onActivate later adds the header bar and rows into list.
	 */
	RecordScreen(EquipmentEnhanceScreen game, byte unused) {
		this.game = game;

		enabled = true;
		setSize(640, 55);
		{
			titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 10);

			closeButton.setImage(834, PartButton.DEFAULT_STYLE);
			closeButton.setSize(35, 30);
			closeButton.setPosition(getWidth() - closeButton.getWidth(), 5);

			list.setPosition(15, 45);

			headerBar.setImageId(1080);

			addChild(titleLabel);
			addChild(closeButton);
			addChild(list);
			addChild(leftButton);
			addChild(rightButton);

			setSize(width, 55);

		}

	}

}
