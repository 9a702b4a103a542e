/*
 * A two-option popup that lets the user choose between the screen's single and batch enhance paths
 * before confirming. The constructor stores the owning EquipmentEnhanceScreen and runs init once
 * to lay out fixed widgets. Each onActivate rewrites both option labels from the screen's vipLevel
 * and costs, then clears the group. onPress on confirm reads the group's selection and calls
 * confirmSingleEnhance or confirmBatchEnhance.
 */
package com.solnonia.codec;

import com.solnonia.ToastQueue;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

final class ChoiceDialog extends AutoCloseDialog {

	final EquipmentEnhanceScreen game;
	
	private void init() {
		addChild(closeButton);
		setSize(380, 200);

		// >> binds looser than -, so this is (width - labelWidth) / 2, which centres the title;
		// e.g. width 380 and a 100-pixel label give x 140.
		titleLabel.setPosition(width - titleLabel.getWidth() >> 1, 10);
		addChild(titleLabel);

		closeButton.setImage(834, PartButton.DEFAULT_STYLE);
		closeButton.setSize(35, 30);
		closeButton.setPosition(getWidth() - closeButton.getWidth(), 5);

		optionOne.setMode((byte)2);
		optionOne.setImage(863, PartButton.DEFAULT_STYLE);
		optionOne.setStyle(864);
		optionOne.setPosition(30, 50);
		// Both options join choiceGroup, which onPress queries with getSelected to tell which one
		// was picked.
		optionOne.setGroup(choiceGroup);
		addChild(optionOne);

		optionTwo.setMode((byte)2);
		optionTwo.setImage(863, PartButton.DEFAULT_STYLE);
		optionTwo.setStyle(864);
		optionTwo.setPosition(30, 100);
		optionTwo.setGroup(choiceGroup);
		addChild(optionTwo);

		confirmButton.setPosition(width - confirmButton.getWidth() >> 1, 150);
		addChild(confirmButton);
	}
	
	@Override
	public final void onActivate() {
		byte a = game.vipLevel;
		// Each cost is scaled by vipLevel; e.g. level 3 and exp 200 give 600.
		long c1 = a * game.primaryItem.exp;
		long c2 = a * game.directedCost;
		optionOneLabel.setText("" + a + "" + c1 + "");
		// The button width follows the label's measured width plus 35, so it must be set after
		// setText.
		optionOne.setSize(optionOneLabel.getWidth() + 35, 30);
		optionOne.addChild(optionOneLabel, 8);

		
		optionTwoLabel.setText("" + a + "" + c2 + "");
		optionTwo.setSize(optionTwoLabel.getWidth() + 35, 30);
		optionTwo.addChild(optionTwoLabel, 8);
		
		// Clearing on every activation means confirming without a fresh pick shows the toast
		// instead of reusing the last choice.
		choiceGroup.clearSelection();

	}

	@Override
	public final void onDeactivate() {
	}

	@Override
	public final void onPress(Container target, TouchEvent event) {
		if (closeButton.equals(target))
			setVisible(false);
		
		else if (confirmButton.equals(target)) {
			PartButton button = choiceGroup.getSelected();
			// Identity comparison against the two options; with nothing selected the toast is
			// shown and the dialog stays open.
			if (button == optionOne) {
				EquipmentEnhanceScreen.confirmSingleEnhance(game);
				setVisible(false);
			} else if (button == optionTwo) {
				EquipmentEnhanceScreen.confirmBatchEnhance(game);
				setVisible(false);
			} else {
				// 请选择一个
				ToastQueue.showToast("请选择一项后确定，要取消请关闭窗口！");
			}

		}
	}

	private TextWidget titleLabel = new TextWidget("");

	private PartButton closeButton = new PartButton();
	
	PartButton optionOne = new PartButton();
	private TextWidget optionOneLabel = new TextWidget();

	PartButton optionTwo = new PartButton();
	private TextWidget optionTwoLabel = new TextWidget();

	PartGroup choiceGroup = new PartGroup();

	private TextPanel confirmButton = new TextPanel("");

	/**
	 * The byte argument is not read; game and enabled are set before init builds the layout.
	 */
	ChoiceDialog(EquipmentEnhanceScreen game, byte unused) {

		this.game = game;
		enabled = true;
		init();
	}

}
