/*
 * Dialog button listener that reports the positive button to its ConfirmDialog as button 0, which
 * ExitDialog treats as exit.
 */
package com.cyvolia.kvm.platform;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	private final ConfirmDialog dialog;

	PositiveClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInterface,
			int which) {
		dialog.onButton(0);
	}
}
