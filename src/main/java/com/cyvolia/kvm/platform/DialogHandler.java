/*
 * Shows dialogs on the thread this Handler was built on: a message with what 1 carries a
 * ConfirmDialog whose title, message and labels fill an AlertDialog, and its buttons report back
 * through onButton.
 */
package com.cyvolia.kvm.platform;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			final ConfirmDialog confirmDialog = (ConfirmDialog) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GameEngine.getApp());
			builder.setTitle(confirmDialog.title);
			builder.setMessage(confirmDialog.message);
			builder.setPositiveButton(confirmDialog.positiveText,
					new PositiveClickListener(confirmDialog));
			// Without negative text the dialog has only one button.
			if (confirmDialog.negativeText != null) {
				builder.setNegativeButton(confirmDialog.negativeText,
						new NegativeClickListener(confirmDialog));
			}
			builder.create();
			builder.show();
			break;
		}
	}
}
