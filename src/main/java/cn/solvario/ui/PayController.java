/*
 * Builds the account login panel and passes each button click, matched by view id, to
 * LoginActivity with the trimmed account and the raw password. When SdkConfig holds a remembered
 * user, the constructor fills both inputs. It then shows the auto-login dialog and posts
 * AutoLoginRunnable three seconds later.
 */
package cn.solvario.ui;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.solvario.sdk.LoginActivity;
import cn.solvario.sdk.SdkConfig;
import cn.solvario.sdk.model.User;

/**
 * The login panel: account and password with login, register, quick login and change password
 * buttons. A remembered account is filled in and logged in after three seconds unless the
 * auto-login dialog is cancelled.
 */
public class PayController extends BaseBindView implements View.OnClickListener {
	public static final int ID_LOGIN = 101;
	public static final int ID_REGISTER = 102;
	public static final int ID_QUICK_LOGIN = 103;
	public static final int ID_CHANGE_PASSWORD = 104;
	/**
	 * Set as the view ids of the account and password inputs, so they share one id space with the
	 * button ids.
	 */
	public static final int ID_ACCOUNT = 105;
	public static final int ID_PASSWORD = 106;
	/** The auto-login dialog's cancel button. */
	static final int ID_CANCEL = 110;

	AutoLoginDialog autoLoginDialog;
	Button loginButton;
	private EditText accountInput;
	private EditText passwordInput;

	public PayController(LoginActivity activity) {
		super(activity, "账号登录");
		accountInput = addInput("账号", InputType.TYPE_CLASS_TEXT);
		accountInput.setId(ID_ACCOUNT);
		passwordInput = addInput("密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setId(ID_PASSWORD);
		LinearLayout buttons = new LinearLayout(activity);
		contentLayout.addView(buttons);
		loginButton = addButton(buttons, "登录", ID_LOGIN);
		addButton(buttons, "注册", ID_REGISTER);
		addButton(buttons, "快速登录", ID_QUICK_LOGIN);
		addButton(buttons, "修改密码", ID_CHANGE_PASSWORD);
		bindListener(this);

		// Null means nothing was remembered: the inputs stay empty and no dialog or delayed task
		// is created.
		User user = SdkConfig.selectedPayInfo;
		if (user != null) {
			accountInput.setText(user.userName);
			passwordInput.setText(user.password);
			autoLoginDialog = new AutoLoginDialog(this, activity);
			autoLoginDialog.show();
			// The delay is in milliseconds, so 3000 gives the dialog three seconds on screen
			// before the runnable runs.
			postDelayed(new AutoLoginRunnable(this), 3000);
		}
	}

	@Override
	public void onClick(View v) {
		LoginActivity login = (LoginActivity) activity;
		// Only the account is trimmed; spaces typed around the password are passed on unchanged.
		String userName = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		switch (v.getId()) {
		case ID_LOGIN:
			login.login(userName, password);
			break;
		case ID_REGISTER:
			login.register(userName, password);
			break;
		case ID_QUICK_LOGIN:
			login.quickLogin();
			break;
		case ID_CHANGE_PASSWORD:
			login.changePassword(userName);
			break;
		case ID_CANCEL:
			autoLoginDialog.cancel();
			break;
		}
	}
}
