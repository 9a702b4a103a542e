/*
 * Two-press toggle for the notice button: the first press opens text input and relabels the button
 * to submit, and the second publishes panel.notice and relabels it back.
 */
package com.solnonia.campaign;

import com.solnonia.ToastQueue;
import com.solnonia.mount.GuildManager;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.TouchEvent;

final class NoticeEditListener extends PartListenerAdapter {
	final ConstructionPanel panel;
	boolean submitting = false;

	NoticeEditListener(ConstructionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onPress(Container c, TouchEvent p) {
		panel.editButton.setSelected(false);
		if (!submitting) {
			GameEngine.showInput(new NoticeTextInput(this));
			submitting = true;
			panel.editButton.setTextOnly("提交");
		} else if (System.currentTimeMillis() - panel.lastEditTime < ConstructionPanel.EDIT_COOLDOWN_MS) {
			ToastQueue.showToast("不要频繁修改公告!!!!");
			submitting = false;
			panel.editButton.setTextOnly("修改");
		} else {
			// 提交修改后的公告
			GuildManager.INSTANCE.publish(panel.notice);
			submitting = false;
			panel.editButton.setTextOnly("修改");
		}
	}
}
