package com.cyvolia.kvm.platform;

final class NoticeDialog extends ConfirmDialog {

	NoticeDialog(String paramString1, String paramString2, String paramString3) {
		super(paramString1, paramString2, paramString3);
	}

	/**
	 * One-button notice, so any choice is ignored.
	 */
	public final void onButton(int paramInt) {
	}
}
