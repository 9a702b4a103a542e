package com.tenpay.android.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the outside wallet service helper. The stand-in is the service, so it counts as
 * installed; no wallet pays here, so every order it is given comes back unpaid: the handler gets
 * message what with the URL-encoded JSON answer {statusCode, info, result}, statusCode not "0".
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
		return activity != null;
	}

	public void installTenpayService(DialogInterface.OnCancelListener listener, String path) {
	}

	/** Answers the order with token_id unpaid; 0 once the answer is on its way. */
	public int pay(Map<String, String> data, Handler handler, int what) {
		try {
			String answer = new JSONObject().put("statusCode", "1").put("info", "支付未完成").put("result", data.get("token_id")).toString();
			handler.sendMessage(handler.obtainMessage(what, URLEncoder.encode(answer, "UTF-8")));
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
