package cn.solvario.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class DialogHelper {

	/**
	 * Shows a spinner with the message; the caller keeps the dialog to dismiss it.
	 */
	public static Dialog showLoading(Activity activity, String message, boolean cancelable) {
		return ProgressDialog.show(activity, null, message, true, cancelable);
	}
}
