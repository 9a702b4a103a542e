/*
 * Handles a build button press by checking the panel's preconditions before starting a build.
 */
package com.solnonia.campaign;

import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class BuildClickHandler extends PartListenerAdapter {
	final ConstructionPanel panel;

	BuildClickHandler(ConstructionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onPress(Container c, TouchEvent q) {
		// Checks run in order, so a spent daily count wins over cooldown, and cooldown wins over
		// coins; with limit 100 and coinCost 120 the difference is negative and the silver toast
		// shows.
		if (panel.buildCount <= 0) {
			ToastQueue.showToast("今日建设次数已达上限");
		} else if (!panel.buildCooldown.isFinished()) {
			ToastQueue.showToast("耐心等待过冷却时间过后操作！");
		} else if (Actor.getInstance().limit - panel.coinCost < 0) {
			ToastQueue.showToast("阁下的银币不够,请先兑换或者充值");
		} else {
			panel.startBuild();
		}
	}
}
