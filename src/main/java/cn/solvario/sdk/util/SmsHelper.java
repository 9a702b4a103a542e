package cn.solvario.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.solvario.sdk.ChargeActivity;
import cn.solvario.sdk.model.CheckCommandInfo;
import cn.solvario.sdk.model.SmsChannelMessage;
import cn.solvario.sdk.model.SmsInfo;
import cn.solvario.ui.DialogHelper;

/**
 * Phone-bill pay by SMS: the balance query SMS and its reply, the pay SMS, and the progress shown
 * while they run.
 */
public class SmsHelper {
	private static Dialog progress;

	public static void showLoading(Activity activity, String message) {
		hideLoading();
		progress = DialogHelper.showLoading(activity, message, false);
	}

	public static void hideLoading() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
		progress = null;
	}

	/**
	 * Ends a failed balance query: the progress, the inbox watch and the saved phone info go, so the
	 * next phone-bill pay asks for the area and operator again.
	 */
	public static void closeQuery(ChargeActivity activity) {
		hideLoading();
		if (activity.smsObserver != null) {
			activity.getContentResolver().unregisterContentObserver(activity.smsObserver);
			activity.smsObserver = null;
		}
		activity.getSharedPreferences("sms_conmmand", Context.MODE_PRIVATE).edit().remove("phoneinfo").commit();
	}

	/**
	 * The newest inbox message received since the query SMS was sent, or null.
	 */
	public static SmsInfo querySmsResult(Activity activity) {
		String since = String.valueOf(((ChargeActivity) activity).smsSendTime);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"body"}, "date >= ?", new String[] {since}, "date desc");
		if (cursor == null)
			return null;
		try {
			if (!cursor.moveToFirst())
				return null;
			SmsInfo info = new SmsInfo();
			info.smsBody = cursor.getString(0);
			return info;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The last number within the first match of regex in body, or "" when nothing matches.
	 */
	public static String matchAmount(String body, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(body);
		String amount = "";
		if (matcher.find()) {
			Matcher number = Pattern.compile("\\d+\\.?\\d*").matcher(matcher.group());
			while (number.find())
				amount = number.group();
		}
		return amount;
	}

	/**
	 * Sends the balance query; its reply is read with the same info's patterns.
	 */
	public static void sendSmsPay(ChargeActivity activity, CheckCommandInfo info) {
		activity.smsConfig = info;
		activity.smsSendTime = System.currentTimeMillis();
		SmsManager.getDefault().sendTextMessage(info.number, null, info.command, null, null);
	}

	/**
	 * Sends the channel's pay SMS, then reports it to the server, whose answer ends the payment.
	 */
	public static void sendPaySms(ChargeActivity activity, SmsChannelMessage message) {
		showLoading(activity, "正在支付，请稍候...");
		SmsManager.getDefault().sendTextMessage(message.number, null, message.content, null, null);
		activity.isReady = true;
		activity.sendRequest(100, message.number, message.content);
	}
}
