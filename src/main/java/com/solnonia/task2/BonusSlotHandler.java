package com.solnonia.task2;

import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * The press handler for one slot. The cast below assumes the source is that slot, as attached in
 * the BonusSlot constructor.
 */
final class BonusSlotHandler extends PartListenerAdapter
{
	BonusSlotHandler(BonusSlot owner) {
		super();
		this.owner = owner;
	}

	final BonusSlot owner;

	@Override
	public final void onPress(Container source, TouchEvent event) {
		// Get bonus panel component
		BonusPanel bonusPanel = MapScene.instance.taskWindow.statsPanel.itemDetail;

		// Mark this slot as selected
		BonusSlot slot = (BonusSlot) source;
		// This must be set before requestClaim, because handleResult updates the selected slot.
		bonusPanel.selected = slot;

		// Reset reward glow animation
		slot.resetRewarded();

		// Handle different slot states
		if (slot.state == 1) {
			// Reward available - request to claim it
			BonusSlot.requestClaim(slot.taskId);
		} else if (slot.state == 2) {
			// Show the activity value needed and the reward
			MessageDialog.showDialog(slot.threshold + "\u6d3b\u8dc3\u503c\u53ef\u83b7\u5f97:", this.owner.rewardText.toString());
		} else if (slot.state == 3) {
			// Show the activity value needed and the reward
			MessageDialog.showDialog(slot.threshold + "\u6d3b\u8dc3\u503c\u53ef\u83b7\u5f97:", this.owner.rewardText.toString());
		}
	}
}
