/*
 * Single-button message dialog; pressing its button triggers nothing beyond closing.
 */
package com.cyvolia.kvm.platform;

final class NoticeDialog extends ConfirmDialog {

	NoticeDialog(String title, String message, String positiveText) {
		super(title, message, positiveText);
	}

	public final void onButton(int button) {
	}
}
