package channel.sdk.impl;

import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.LoginCallbackInfo;
import cn.solvario.sdk.SolvarioSDKManager;

import com.solnonia.KnightGameLogic;

/**
 * Receives the SDK's login result (message 20) and hands it to the game as an event, flattened in
 * the order the game reads: status code, user id, name, description, timestamp, signature.
 */
final class SdkHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == SolvarioSDKManager.WHAT_LOGIN_CALLBACK_DEFAULT) {
			LoginCallbackInfo info = (LoginCallbackInfo) msg.obj;
			KnightGameLogic.getInstance().onEvent(Integer.valueOf(info.statusCode),
					Integer.valueOf(info.userId), info.userName, info.desc,
					info.timestamp, info.sign);
		}
	}
}
