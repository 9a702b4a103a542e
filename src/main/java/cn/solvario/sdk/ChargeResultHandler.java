/*
 * Handles server replies for SMS payments on the main thread. Replies arriving more than 90
 * seconds after the activity's startTime are dropped. A null result or nonzero resultCode hides
 * loading and reports the error. Otherwise attach2 is parsed into SMS channel choices, and
 * msg.what picks the step: 101 sends the SMS charge or offers a channel list, and 100 shows the
 * final outcome.
 */
package cn.solvario.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.solvario.sdk.util.JsonUtil;
import cn.solvario.sdk.util.SmsHelper;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.sdk.model.CheckCommandInfo;
import cn.solvario.sdk.model.Result;
import cn.solvario.sdk.model.SmsChannelMessage;
import cn.solvario.ui.PayDialogs;
import cn.solvario.ui.SmsChannelView;
import cn.solvario.ui.PayView;

class ChargeResultHandler extends Handler {
	final ChargeActivity activity;
	
	ChargeResultHandler(ChargeActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// 90000 ms is 90 seconds; for example, a reply at startTime + 91000 returns without
		// touching result or the loading view.
		if (System.currentTimeMillis() - activity.startTime > 90000)
			return;
		activity.result = (Result) msg.obj;
		if (activity.result == null) {
			SmsHelper.hideLoading();
			ToastUtil
					.showToast(
							activity,
							"对不起，网络连接失败，请确认您的网络是否正常后再尝试，如需帮助请联系客服!");
		} else if (activity.result.resultCode != 0) {
			SmsHelper.hideLoading();
			PayDialogs.show(activity, activity.result.description);
			SmsHelper.closeQuery(activity);
		} else {
			// This is parsed for every successful reply, whatever the what value, so smsChannels
			// is overwritten even for what 100.
			activity.smsChannels = (SmsChannelMessage[]) JsonUtil.parseArray(
					SmsChannelMessage.class, activity.result.attach2);
			switch (msg.what) {
			case 101:

				// With attach0 "1" the command in attach1 is parsed and used; with "0" channel
				// choices are shown; any other value changes nothing and leaves loading visible.
				if ("1".equals(activity.result.attach0)) {
					activity.checkCommand = (CheckCommandInfo) JsonUtil.parseObject(
							CheckCommandInfo.class, activity.result.attach1);
					if (activity.checkCommand == null) {
						ToastUtil.showToast(activity,
								"对不起，网络连接失败，请确认您的网络是否正常后再尝试，如需帮助请联系客服!");
						SmsHelper.hideLoading();
					} else {
						// The first command, or one arriving while smsPending is set, shows a new
						// pay view instead of sending and clears smsPending; later commands send
						// the SMS directly.
						if (activity.payView == null || activity.smsPending) {
							SmsHelper.hideLoading();
							activity.payView = new PayView(activity,
									activity.selectedPayment);
							activity.showView(activity.payView);
							activity.payView.setContext(ChargeActivity.sContext);
							activity.payView.show();
							activity.smsPending = false;
						} else {
							if (activity.smsObserver == null) {
								activity.smsObserver = new SmsObserver(
										activity.smsHandler, activity);
								activity.getContentResolver()
										.registerContentObserver(
												Uri.parse("content://sms/"),
												true, activity.smsObserver);

							}
							SmsHelper.sendSmsPay(activity,
									activity.checkCommand);
						}
					}
				} else if ("0".equals(activity.result.attach0)) {
					// A null or empty channel list shows nothing and leaves loading visible.
					if (activity.smsChannels != null
							&& activity.smsChannels.length > 0) {
						SmsHelper.hideLoading();
						SmsChannelView dialog = new SmsChannelView(activity,
								activity.selectedPayment, activity.smsChannels,
								false);
						activity.showView(dialog);
						dialog.setOnItemClickListener(activity.paymentItemClickListener);
						
						
					}
				}
				break;
			case 100:
				SmsHelper.hideLoading();

				// result is already known non-null with resultCode 0 here, so success depends only
				// on isReady.
				if (activity.result != null && activity.result.resultCode == 0
						&& activity.isReady) {
					PayDialogs.showPaySuccess(activity);
				} else {
					Toast.makeText(ChargeActivity.sContext, "充值失败！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
}
