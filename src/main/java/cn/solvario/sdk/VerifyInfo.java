package cn.solvario.sdk;

/**
 * The server's answer to a bind-phone command: result 0 for done, and the seconds to wait before
 * another code may be asked (the code itself goes to the phone alone, so code stays null). sent is
 * set once a code is on its way.
 */
class VerifyInfo {
	final BindMobilePhoneActivity activity;
	String code;
	int result;
	int countdown;
	boolean sent;

	VerifyInfo(BindMobilePhoneActivity activity) {
		this.activity = activity;
	}
}
