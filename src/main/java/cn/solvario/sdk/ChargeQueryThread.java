/*
 * Background thread that queries payment records for an order's attach1 text and posts the list to
 * the UI handler as a CardPayCallback. It also builds the pay record that the callback fills in
 * and polls with.
 */
package cn.solvario.sdk;

import java.util.ArrayList;
import java.util.List;

import cn.solvario.sdk.util.ApiClient;
import cn.solvario.sdk.model.PayResult;
import cn.solvario.sdk.model.Result;

class ChargeQueryThread extends Thread {
	final ChargeActivity activity;
	Result order;
	PayResult payRecord;

	public ChargeQueryThread(ChargeActivity activity, Result order, int paymentId) {
		this.activity = activity;
		this.order = order;
		payRecord = new PayResult();
		payRecord.paymentId = paymentId;
		payRecord.orderId = order.attach0;
	}

	@Override
	public void run() {
		try {
			ApiClient client = ApiClient.getInstance(activity);
			List stringList = client.queryPayRecords(order.attach1);
			activity.uiHandler.post(new CardPayCallback(this, stringList));
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception an empty list is posted, so the callback reports failure but still
			// starts the order poll.
			activity.uiHandler.post(new CardPayCallback(this, new ArrayList()));
		}
	}
}
