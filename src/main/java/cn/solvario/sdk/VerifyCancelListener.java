package cn.solvario.sdk;

import android.content.DialogInterface;

/**
 * Backing out of the wait for a code lets the user ask again.
 */
class VerifyCancelListener implements DialogInterface.OnCancelListener {
	final BindMobilePhoneActivity activity;

	VerifyCancelListener(BindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.currentView.setCodeButtonEnabled(true);
	}
}
