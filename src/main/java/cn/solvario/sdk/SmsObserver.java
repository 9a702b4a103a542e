/*
 * Watches a content URI and, on each change, queries the SMS result through SmsHelper. It sends
 * that result as a message's obj to the handler it was built with, leaving what at 0.
 */
package cn.solvario.sdk;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.util.SmsHelper;

public class SmsObserver extends ContentObserver {
	private Activity activity;
	private Handler handler;

	public SmsObserver(Handler handler, Activity activity) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Message msg = new Message();
		// onChange is dispatched on the given handler's thread, so the query runs there too.
		msg.obj = SmsHelper.querySmsResult(activity);
		handler.sendMessage(msg);
		super.onChange(selfChange);
	}
}
