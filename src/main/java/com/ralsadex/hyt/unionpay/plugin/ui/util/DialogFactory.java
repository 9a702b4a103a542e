package com.ralsadex.hyt.unionpay.plugin.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralsadex.hyt.unionpay.plugin.activity.IndexActivity;

/**
 * The plug-in's question dialogs. With 2 buttons the first text is the one that cancels and the
 * second the one that confirms; with no listener of its own, confirming leaves the payment.
 */
public class DialogFactory {
	public static AlertDialog create(Activity activity, int buttons, String cancelText, String confirmText, String message,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false);
		if (buttons > 1)
			builder.setNegativeButton(cancelText, null);
		if (listener == null)
			listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IndexActivity.finishPayment();
				}
			};
		builder.setPositiveButton(confirmText, listener);
		return builder.create();
	}
}
