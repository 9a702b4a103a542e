/*
 * Cancelling the watched dialog sets the charge activity's cancelled flag, which FetchPayTypesTask
 * checks, and finishes the activity.
 */
package cn.solvario.sdk;

import android.content.DialogInterface;

class ChargeCancelListener implements DialogInterface.OnCancelListener{
	final ChargeActivity activity;
	
	ChargeCancelListener(ChargeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.cancelled = true;
		activity.finish();
	}

}
