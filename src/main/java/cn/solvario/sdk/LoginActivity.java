package cn.solvario.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.model.AccountInfo;
import cn.solvario.sdk.model.Result;
import cn.solvario.sdk.model.User;
import cn.solvario.sdk.model.UserDb;
import cn.solvario.sdk.util.StringUtil;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.ui.PayController;

/**
 * The SDK's login screen. Its view is the login panel PayController; the tasks it starts report
 * back through handleLoginSuccess and showMessage, and a sign-in reaches the game's Handler as
 * a LoginCallbackInfo.
 */
public class LoginActivity extends Activity {
	/** The game's Handler and message code, kept from start() since the screen runs on its own. */
	static Handler callbackHandler;
	static int callbackWhat;

	Handler handler = new Handler();
	AccountInfo accountStore = new AccountInfo(this);
	PayController loginView;

	/** context may be the application context, hence the new task. */
	public static void start(Context context, Handler handler, int what) {
		callbackHandler = handler;
		callbackWhat = what;
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginState.logging = false;
		loginView = new PayController(this);
		setContentView(loginView);
	}

	public void login(String userName, String password) {
		if (LoginState.logging)
			return;
		LoginState.logging = true;
		new LoginTask(this, this, userName, password).execute(new Void[0]);
	}

	public void register(String userName, String password) {
		new RegisterTask(this, this, userName, password).execute();
	}

	public void quickLogin() {
		new QuickLoginTask(this, this).execute();
	}

	public void changePassword(String userName) {
		new ChangePasswordTask(this, this, userName).execute();
	}

	/**
	 * ApiClient has made the signed-in account SdkConfig.selectedPayInfo; it is remembered for the
	 * next start, payment opens, and the game is told.
	 */
	void handleLoginSuccess(Result result) {
		User user = SdkConfig.selectedPayInfo;
		UserDb.getInstance(this).addUser(user);
		SdkConfig.paymentEnabled = true;
		if (!StringUtil.isEmpty(result.description))
			showMessage(result.description);
		LoginCallbackInfo info = new LoginCallbackInfo();
		info.statusCode = 0;
		info.userId = user.id;
		info.userName = user.userName;
		info.desc = result.description;
		info.timestamp = result.attach1;
		info.sign = result.attach2;
		sendCallback(info);
	}

	void showMessage(String message) {
		ToastUtil.showToast(this, message);
	}

	public static void sendCallback(LoginCallbackInfo info) {
		if (callbackHandler != null)
			Message.obtain(callbackHandler, callbackWhat, info).sendToTarget();
	}

	/** Leaving without an account tells the game -1, which opens the login again. */
	@Override
	public void onBackPressed() {
		LoginCallbackInfo info = new LoginCallbackInfo();
		info.statusCode = -1;
		info.userName = "";
		sendCallback(info);
		super.onBackPressed();
	}
}
