/*
 * Process-wide static settings: the payment flag, app credentials, the pay type list and the user
 * whose account is used. initPayInfo picks that user from the user store. It takes the last user,
 * else the first stored user, else an account pair from ToastUtil.loadSavedAccount, and otherwise
 * leaves it null.
 */
package cn.solvario.sdk;

import android.content.Context;
import android.util.Pair;

import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.sdk.model.ChannelMessage;
import cn.solvario.sdk.model.User;
import cn.solvario.sdk.model.UserDb;

public class SdkConfig {

	/**
	 * QuickLoginTask sets this to false when quick login fails.
	 */
	public static boolean paymentEnabled = false;

	public static String channel;
	public static String appKey;
	public static String appSecret;
	public static String merchantId;
	/**
	 * FetchPayTypesTask reads this to fill the pay type view.
	 */
	public static ChannelMessage[] payTypes;

	public static User selectedPayInfo;

	protected static void initPayInfo(Context context) {
		UserDb sessionStore = UserDb.getInstance(context);
		selectedPayInfo = sessionStore.getLastUser();

		if (selectedPayInfo == null) {
			User[] sessions = sessionStore.getUsers();
			if (sessions != null && sessions.length > 0) {
				selectedPayInfo = sessions[0];
			} else {
				//get a saved one
				Pair<String, String> accountPair = ToastUtil
						.loadSavedAccount(context);
				if (accountPair != null) {
					selectedPayInfo = new User();
					selectedPayInfo.userName = accountPair.first;
					selectedPayInfo.password = accountPair.second;
				}
			}
		}
	}

}
