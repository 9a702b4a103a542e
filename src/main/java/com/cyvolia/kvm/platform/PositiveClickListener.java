package com.cyvolia.kvm.platform;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	private final ConfirmDialog dialog;

	PositiveClickListener(ConfirmDialog paramConfirmDialog) {
		this.dialog = paramConfirmDialog;
	}

	/**
	 * Always reports 0, whatever which value Android passes.
	 */
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		dialog.onButton(0);
	}
}
