package cn.solvario.sdk.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the outside wallet's remote pay call. No wallet is present, so every order ends as
 * cancelled by the user: the handler gets the result string with status 6001.
 */
public class RemotePayer {
	public void pay(String orderInfo, Activity activity, Handler handler) {
		if (orderInfo == null || orderInfo.length() == 0)
			throw new IllegalArgumentException("no order");
		handler.sendMessage(handler.obtainMessage(0, "resultStatus={6001};memo={用户中途取消};result={" + orderInfo + "}"));
	}
}
