/*
 * Receives the remote payer's raw result string on the main thread and stores it in the shared pay
 * record. It then starts an order poll for that record. It shows the success dialog only when the
 * text between "resultStatus={" and "};memo=" equals "9000".
 */
package cn.solvario.sdk;

import android.os.Handler;
import android.os.Message;

import com.cyvolia.kvm.platform.Logger;
import cn.solvario.ui.PayDialogs;

class AlipayResultHandler extends Handler {
	final ChannelPayer holder;

	AlipayResultHandler(ChannelPayer holder) {
		this.holder = holder;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.log("msg.obj------>" + msg.obj.toString());

		// The result is stored before the poll thread is created, so the record handed to it
		// already carries the raw result.
		holder.payRecord.resultCode = (String) msg.obj;
		OrderPollThread thread = new OrderPollThread(holder.activity, holder.payRecord);
		thread.start();

		try {
			// 判断交易是否成功
			int tradeStatusBegin = holder.payRecord.resultCode
					.indexOf("resultStatus=");
			// indexOf finds the key, and adding the length of "resultStatus={" skips the key and
			// its brace. For "resultStatus={9000};memo=..." the start is 0+14=14 and the end is
			// 18, giving "9000".
			tradeStatusBegin += "resultStatus={".length();
			int tradeStatusEnd = holder.payRecord.resultCode.indexOf("};memo=");
			String tradeStatus = holder.payRecord.resultCode.substring(
					tradeStatusBegin, tradeStatusEnd);

			Logger.log("tradeStatus---->" + tradeStatus);
			if (!"".equals(tradeStatus)) {
				if ("9000".equals(tradeStatus)) {
					PayDialogs.showPaySuccess(holder.activity);
				}
			}

		} catch (Exception e) {

		}
	}
}
