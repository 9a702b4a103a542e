/*
 * Dialog button listener that reports the negative button to its ConfirmDialog as button 1.
 */
package com.cyvolia.kvm.platform;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

	private final ConfirmDialog dialog;

	NegativeClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInterface,
			int which) {
		dialog.onButton(1);
	}
}
