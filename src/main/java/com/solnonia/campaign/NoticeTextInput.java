/*
 * Text input bridge for the guild notice: getText returns panel.notice, and setText stores and
 * redisplays non-empty text only when more than 60 seconds have passed since lastEditTime; empty
 * input shows a toast.
 */
package com.solnonia.campaign;

import com.solnonia.ToastQueue;
import com.cyvolia.kvm.platform.EditableText;

final class NoticeTextInput implements EditableText {
	final NoticeEditListener owner;

	NoticeTextInput(NoticeEditListener listener) {
		this.owner = listener;
	}

	@Override
	public final String getText() {
		return owner.panel.notice;
	}

	@Override
	public final void setText(String text) {
		if (text != null && text.length() > 0) {
			if (System.currentTimeMillis() - owner.panel.lastEditTime > ConstructionPanel.EDIT_COOLDOWN_MS) {
				owner.panel.notice = text;
				owner.panel.showNotice(owner.panel.notice);
			}
		} else {
			ToastQueue.showToast("你还没有输入内容");
		}
	}
}
