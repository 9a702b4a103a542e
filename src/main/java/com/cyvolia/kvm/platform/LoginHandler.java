/*
 * Turns the login SDK's default login callback into a call to app.onEvent; other message codes are
 * ignored.
 */
package com.cyvolia.kvm.platform;

import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.LoginCallbackInfo;
import cn.solvario.sdk.SolvarioSDKManager;

final class LoginHandler extends Handler {

	private final App app;

	LoginHandler(App app) {
		this.app = app;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SolvarioSDKManager.WHAT_LOGIN_CALLBACK_DEFAULT:
			LoginCallbackInfo info = (LoginCallbackInfo) msg.obj;
			// onEvent receives status code, user id, name, description, timestamp and sign in this
			// order.
			Object[] params = { new Integer(info.statusCode),
					new Integer(info.userId), info.userName, info.desc,
					info.timestamp, info.sign };
			app.onEvent(params);
			break;
		default:
			break;
		}
	}
}
