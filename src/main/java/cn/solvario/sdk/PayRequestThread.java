/*
 * Submits one charge request on a background thread. It sends the result to the given handler with
 * the caller's action code as what, which ChargeHandler uses to choose the payment path.
 */
package cn.solvario.sdk;

import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.util.ApiClient;
import cn.solvario.sdk.model.Charge;
import cn.solvario.sdk.model.Result;

class PayRequestThread extends Thread {
	final ChargeActivity activity;
	private Charge request;
	private Handler handler;

	private int what;

	public PayRequestThread(ChargeActivity activity, int action, Charge request, Handler handler) {
		this.activity = activity;
		this.what = action;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The message is filled in here; sendMessage delivers it on the handler's thread, where
		// handleMessage reads what and obj, including a null obj.
		Message msg = new Message();
		msg.what = what;
		ApiClient client = ApiClient.getInstance(activity);
		Result result = client.submitCharge(request);
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
