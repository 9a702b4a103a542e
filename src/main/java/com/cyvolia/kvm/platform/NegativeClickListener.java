package com.cyvolia.kvm.platform;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

	private final ConfirmDialog dialog;

	NegativeClickListener(ConfirmDialog paramConfirmDialog) {
		this.dialog = paramConfirmDialog;
	}

	/**
	 * Always reports 1, whatever which value Android passes.
	 */
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		dialog.onButton(1);
	}
}
