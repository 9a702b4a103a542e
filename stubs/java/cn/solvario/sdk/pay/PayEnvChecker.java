package cn.solvario.sdk.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the outside wallet helper that checks the pay environment. The stand-in itself is
 * the environment, so it is always ready; RemotePayer answers every payment as cancelled.
 */
public class PayEnvChecker {
	private Activity activity;
	private Handler handler;

	public PayEnvChecker(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public boolean isEnvReady() {
		return activity != null;
	}
}
