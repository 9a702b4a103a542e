/*
 * Starts a remote payment for one order. It builds a pay record from the order's attach0 and the
 * payment id, and checks the payment environment. It then passes the order's attach1 text to the
 * remote payer, together with a handler that receives the result.
 */
package cn.solvario.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cn.solvario.sdk.pay.PayEnvChecker;
import cn.solvario.sdk.pay.RemotePayer;
import cn.solvario.sdk.model.PayResult;
import cn.solvario.sdk.model.Result;

class ChannelPayer {

	Activity activity;
	private Result order;

	PayResult payRecord;

	/**
	 * The handler is built with this instance so it can read activity and payRecord when the
	 * result arrives.
	 */
	private Handler handler = new AlipayResultHandler(this);

	public ChannelPayer(Activity activity, Result order, int paymentId) {
		this.activity = activity;
		this.order = order;
		payRecord = new PayResult();
		payRecord.paymentId = paymentId;
		payRecord.orderId = order.attach0;
	}

	/**
	 * 调用远程支付
	 */
	public void startPay() {

		PayEnvChecker checker = new PayEnvChecker(activity, null);
		// If the environment check fails, nothing further runs here.
		if (checker.isEnvReady()) {
			try {
				new RemotePayer().pay(order.attach1, activity, handler);
			} catch (Exception e) {
				Toast.makeText(activity, "fail to call remote server", 0).show();
			}
		}
	}
}
