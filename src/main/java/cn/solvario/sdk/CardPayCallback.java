/*
 * Runs on the UI thread after a card payment query. It dismisses the activity's loading dialog and
 * reports success or failure from the returned list. It then starts an order poll with the query
 * thread's pay record, whatever the outcome.
 */
package cn.solvario.sdk;

import java.util.List;

import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.ui.PayDialogs;

class CardPayCallback implements Runnable {
	final ChargeQueryThread owner;
	final List payList;

	CardPayCallback(ChargeQueryThread owner, List payList) {
		this.owner = owner;
		this.payList = payList;
	}

	@Override
	public void run() {

		if (owner.activity.loadingDialog != null && owner.activity.loadingDialog.isShowing())
			owner.activity.loadingDialog.dismiss();

		// The query thread posts an empty list when its request throws, so that case lands in the
		// failure toast.
		if (payList != null && payList.size() > 0) {
			owner.payRecord.resultCode = payList.toString();
			// Takes the value after "r1_Code=" up to "," in the list's text; only "1" counts as
			// success.
			String trade = ToastUtil.extractParam(payList.toString(), "r1_Code=", ",");
			if ("1".equals(trade)) {
				PayDialogs.showPaySuccess(owner.activity);
			} else {
				ToastUtil.showToast(owner.activity, "提交失败！");
			}
		} else {
			ToastUtil.showToast(owner.activity, "提交失败！");
		}

		Logger.log("卡类支付后卡类返回给后台的数据--->" + owner.payRecord.toString());
		OrderPollThread orderPollThread = new OrderPollThread(owner.activity,
				owner.payRecord);
		orderPollThread.start();
	}
}
