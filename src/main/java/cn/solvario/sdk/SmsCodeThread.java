package cn.solvario.sdk;

import cn.solvario.sdk.util.ApiClient;

/**
 * Sends one bind-phone command for the current account and hands the reply's JSON text (null
 * without an answer) to the activity's handler as message what.
 */
class SmsCodeThread extends Thread {
	final BindMobilePhoneActivity activity;
	private int type;
	private String arg1;
	private String arg2;
	private byte cmd;
	private int what;

	SmsCodeThread(BindMobilePhoneActivity activity, int type, String arg1, String arg2, byte cmd, int what) {
		this.activity = activity;
		this.type = type;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.cmd = cmd;
		this.what = what;
	}

	@Override
	public void run() {
		String reply = ApiClient.getInstance(activity).sendPhoneCommand(CmgeAppService.currentUser, cmd, type, arg1, arg2);
		activity.uiHandler.obtainMessage(what, reply).sendToTarget();
	}
}
