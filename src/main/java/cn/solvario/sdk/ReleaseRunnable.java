package cn.solvario.sdk;

import cn.solvario.sdk.util.ApiClient;

class ReleaseRunnable implements Runnable {
	final SolvarioSDKManager manager;

	ReleaseRunnable(SolvarioSDKManager paramSolvarioSDKManager) {
		manager = paramSolvarioSDKManager;
	}

	@Override
	public void run() {
		ApiClient.getInstance(SolvarioSDKManager.mContext).release();
		// The static instance is cleared only after ApiClient has released.
		SolvarioSDKManager.instance = null;
	}
}
