/*
 * Handles the server's reply to a charge request on the main thread and starts the payment path
 * named by msg.what. 1 polls card results with ChargeQueryThread, 2 starts ChannelPayer, 3 starts
 * TenpayPayment and 4 starts PayLauncher. A reply with no pending request, a null result or a
 * nonzero resultCode only hides the loading view.
 */
package cn.solvario.sdk;

import android.os.Handler;
import android.os.Message;

import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.sdk.model.Result;

class ChargeHandler extends Handler {
	final ChargeActivity activity;
	
	ChargeHandler(ChargeActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// requestPending is cleared on the first reply, so a second reply for the same request is
		// ignored.
		if (!activity.requestPending) {
			activity.hideLoading();
			return;
		} else {
			activity.requestPending = false;
		}
		activity.result = (Result) msg.obj;
		if (activity.result == null) {
			ToastUtil.showToast(activity, "对不起，网络连接失败，请确认您的网络是否正常后再尝试，如需帮助请联系客服!");
			activity.hideLoading();
			return;
		}
		Logger.log("订单号------>" + activity.result.attach0);
		Logger.log("订单信息------>" + activity.result.attach1);
		
		if(activity.result.resultCode != 0){
			ToastUtil.showToast(activity, activity.result.description);
			activity.hideLoading();
			return;
		}

		// The time is recorded only for replies that passed every check above.
		activity.lastRequestTime = System.currentTimeMillis();
		// Any other what value starts no payment but still hides the loading view below.
		switch (msg.what) {
		case 1: // query the card payment result after posting the order
			ChargeQueryThread thread = new ChargeQueryThread(activity,
					activity.result, activity.selectedPayment.paymentId);
			thread.start();
			// For case 1 the loading view stays up and can't be cancelled; CardPayCallback
			// dismisses it when the query returns.
			if (activity.loadingDialog != null) {
				activity.loadingDialog.setCancelable(false);
			}
			break;
		case 2:
			ChannelPayer alipay = new ChannelPayer(activity,
					activity.result, activity.selectedPayment.paymentId);
			alipay.startPay();
			break;
		case 3:
			TenpayPayment holder = new TenpayPayment(activity,
					activity.selectedPayment.paymentId, activity.result);
			holder.pay();
			break;
		case 4:
			activity.tenpayStarted = true;
			PayLauncher payLuncher = new PayLauncher(
					activity, activity.result);
			payLuncher.startPayment();
			break;
		}
		
		if(msg.what != 1)
			activity.hideLoading();
	}
}
