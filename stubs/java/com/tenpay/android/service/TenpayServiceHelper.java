package com.tenpay.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.Map;

/**
 * Stand-in for the outside wallet service helper. The wallet service is never installed here:
 * installing only tells the user so, and pay refuses with -1.
 */
public class TenpayServiceHelper {
	private Activity activity;
	private boolean logEnabled;

	public TenpayServiceHelper(Activity activity) {
		this.activity = activity;
	}

	public void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public boolean isTenpayServiceInstalled(int version) {
		return false;
	}

	public void installTenpayService(DialogInterface.OnCancelListener listener, String path) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("支付服务未安装").create();
		dialog.setOnCancelListener(listener);
		dialog.show();
	}

	public int pay(Map<String, String> data, Handler handler, int what) {
		return -1;
	}
}
