/*
 * Runs a phone-binding and account flow as one activity whose screens are BaseBindView instances
 * kept on a stack. onCreate picks the first screen from the intent's "type" extra; pushView shows
 * a new screen, and popView or the back key returns to the previous one. Each screen reports
 * clicks to onClick, which dispatches on the clicked view's id. Depending on the case, it checks
 * the network, phone, code or password input, shows a loading dialog and starts an SmsCodeThread
 * or UnbindTask. verifyInfo holds the state of the last code request and gates checkVerifyCode,
 * and popView resets it so a code must be requested again.
 */
package cn.solvario.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.util.NetworkUtil;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.ui.BaseBindView;
import cn.solvario.ui.ChangePasswordView;
import cn.solvario.ui.DialogHelper;
import cn.solvario.ui.PhoneBindView;
import cn.solvario.ui.PhoneRebindView;
import cn.solvario.ui.ResetPasswordView;
import cn.solvario.ui.UnbindView;
import cn.solvario.ui.VerifyView;

import java.util.Stack;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobilePhoneActivity extends Activity implements View.OnClickListener {

	/**
	 * The previous top screen loses focus before the new view becomes both the content view and
	 * currentView, which then requests focus.
	 */
	protected void pushView(BaseBindView v) {
		if (viewStack.size() > 0) {
			((View) viewStack.peek()).clearFocus();
		}
		viewStack.push(v);
		currentView = v;
		setContentView(v);
		v.requestFocus();
		viewStack.size();
	}

	/**
	 * Returns the screen now shown. When one screen or none is left, it returns null and finishes
	 * the activity instead of emptying the stack.
	 */
	final View popView() {
		View v = null;
		if (viewStack.size() > 1) {
			((View) viewStack.pop()).clearFocus();
			currentView = (BaseBindView) viewStack.peek();
			v = currentView;
			setContentView(v);
			v.requestFocus();
			// Going back cancels any pending code. A countdown of 0 and sent false make
			// checkVerifyCode refuse until a new code is requested, and the revealed screen's code
			// button is re-enabled with its default label.
			if (verifyInfo != null) {
				verifyInfo.countdown = 0;
				verifyInfo.sent = false;
				currentView.setCodeButtonEnabled(true);
				currentView.setCodeButtonText("获取验证码");
			}
		} else {
			this.finish();
		}
		return v;
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Accepts 4 to 6 characters inclusive, so "1234" and "123456" pass and "123" fails. It also
	 * requires that a code request has set verifyInfo.sent. Each failing case shows a toast and
	 * returns false.
	 */
	private boolean checkVerifyCode(Editable verify_code) {
		boolean isOk = false;
		if (TextUtils.isEmpty(verify_code)) {
			ToastUtil.showToast(this, "验证码不能为空");
		} else {
			int length = verify_code.toString().length();
			if (length < 4 || length > 6) {
				ToastUtil.showToast(this, "请输入4—6位的验证码");
			} else if (verifyInfo == null || verifyInfo.sent == false) {
				ToastUtil.showToast(this, "请获取验证码");
			} else {
				// the server checks the code
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * Reads keys "a", "b" and "c" into code, result and countdown; a missing or JSON-null key
	 * gives null or 0. For example, {"a":" 1234 ","b":1} yields code "1234", result 1 and
	 * countdown 0. Null, empty or malformed input, or a non-numeric "b" or "c", returns null.
	 */
	VerifyInfo parseVerifyInfo(final String json) {
		if (json != null && !"".equals(json)) {
			try {
				final JSONObject obj = new JSONObject(json);
				final VerifyInfo info = new VerifyInfo(this);
				info.code = obj.isNull("a") ? null : obj.getString("a").trim();
				info.result = obj.isNull("b") ? 0 : obj.getInt("b");
				info.countdown = obj.isNull("c") ? 0 : obj.getInt("c");
				return info;
			} catch(JSONException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * matches() must cover the whole input, so the pattern needs exactly 11 digits starting with
	 * 1. "13800000000" passes; "1380000000" and "+8613800000000" fail.
	 */
	private boolean checkPhoneNumber(Editable phone) {
		boolean isOk = false;
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, "请输入手机号");
		} else {
			isOk = Pattern.compile("^1\\d{10}").matcher(phone).matches();
			if (!isOk)
				ToastUtil.showToast(this, "手机号码格式不正确");
		}
		return isOk;
	}

	/**
	 * Each case maps a view id to one action. The code-request cases disable the code button and
	 * attach VerifyCancelListener to the loading dialog. The code-submission cases show a dialog
	 * with an empty message and no cancel listener.
	 */
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case 15:
			popView();
			break;
		case 16:
			if (!NetworkUtil.isAvailable(this))
				ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
			else {
				// Here the new password field is compared with the old one, and an equal pair
				// stops with a toast before any request starts.
				String oldpassword = unbindView.newPasswordInput.getText().toString();
				if (oldpassword.equals(unbindView.oldPasswordInput.getText().toString())) {
					ToastUtil.showToast(this, "新密码不能与旧密码相同");
					return;
				}
				if (oldpassword == null || oldpassword.length() == 0) {
					ToastUtil.showToast(this, "请输入密码");
					return;
				}
				// checkPassword returns a Pair whose first element is a Boolean verdict. Only a
				// true verdict starts the code request.
				Pair p = ToastUtil.checkPassword(oldpassword);
				if (((Boolean) p.first).booleanValue()) {
					unbindView.setCodeButtonEnabled(false);
					// The password field is made non-focusable while the request runs.
					unbindView.newPasswordInput.setFocusable(false);
					loadingDialog = DialogHelper.showLoading(this, "正在获取中...", true);
					loadingDialog
							.setOnCancelListener(new VerifyCancelListener(this));
					new SmsCodeThread(this, 3, "4", unbindView.phoneInput.getText()
							.toString(), (byte) 16, 1).start();
				} else {
					ToastUtil.showToast(this, "密码不能少于6位且不能含中文");
				}
			}
			break;
		case 50001:
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
			} else if (checkVerifyCode(changePasswordView.codeInput
					.getText())) {
				// pendingPhone records the number this code submission was sent for.
				pendingPhone = changePasswordView.phoneInput
						.getText().toString();
				loadingDialog = DialogHelper.showLoading(this, "", true);
				new SmsCodeThread(this, 3, pendingPhone,
						changePasswordView.codeInput.getText().toString(),
						(byte) 26, 50001).start();
			}
			break;
		case 10001:
			// Each click builds a fresh VerifyView and pushes it on top of the current screen, so
			// back returns to the screen that was clicked.
			verifyView = new VerifyView(this);
			verifyView.bindListener(this);
			pushView(verifyView);
			break;
		case 50003:
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
			} else {
				// currentView is whichever screen is on top of the stack, and its code button
				// stays disabled while the request runs.
				currentView.setCodeButtonEnabled(false);
				loadingDialog = DialogHelper.showLoading(this, "正在获取中...", true);
				loadingDialog
						.setOnCancelListener(new VerifyCancelListener(this));
				new SmsCodeThread(this, 3, "2",
						changePasswordView.phoneInput.getText().toString(),
						(byte) 16, 1).start();
				Logger.log("phone"
						+ changePasswordView.phoneInput.getText());
			}
			break;
		case 50002:
			popView();
			break;
		case 40001:
			Editable phone = resetPasswordView.phoneInput.getText();
			// The phone format is checked before the network, so an invalid number only shows a
			// toast and no network test is made.
			if (checkPhoneNumber(phone)) {
				if (!NetworkUtil.isAvailable(this))
					ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
				else {
					resetPasswordView.setCodeButtonEnabled(false);
					loadingDialog = DialogHelper.showLoading(this, "正在获取中...", true);
					loadingDialog.setOnCancelListener(new VerifyCancelListener(this));
					new SmsCodeThread(this, 3, "1", phone.toString(), (byte) 16, 1)
							.start();
				}
			}
			break;
		case 40002:
			Editable verifycode = resetPasswordView.codeInput.getText();
			if (checkVerifyCode(verifycode)) {
				if (!NetworkUtil.isAvailable(this)) {
					ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
				} else {
					pendingPhone = resetPasswordView.phoneInput
							.getText().toString();
					loadingDialog = DialogHelper.showLoading(this, "", true);
					// The entered code is trimmed and sent together with the phone saved in
					// pendingPhone.
					new SmsCodeThread(this, 2, pendingPhone, verifycode
							.toString().trim(), (byte) 18, 2).start();
				}
			}
			break;
		case 10002:
			// currentUser must be loaded, since its id is read directly. Concatenating it with ""
			// turns the id into a string.
			ToastUtil.sendLoginResult(this, "" + CmgeAppService.currentUser.id);
			finish();
			break;
		case 20001:
			phone = verifyView.phoneInput.getText();
			if (checkPhoneNumber(phone)) {
				if (!NetworkUtil.isAvailable(this))
					ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
				else {
					verifyView.setCodeButtonEnabled(false);
					loadingDialog = DialogHelper.showLoading(this, "正在获取中...", true);
					loadingDialog
							.setOnCancelListener(new VerifyCancelListener(this));
					new SmsCodeThread(this, 3, "1",
							phone.toString(), (byte) 16, 1).start();
				}
			}
			break;
		case 20002:
			verifycode = verifyView.codeInput.getText();
			if (checkVerifyCode(verifycode)) {
				if (!NetworkUtil.isAvailable(this)) {
					ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
				} else {
					pendingPhone = verifyView.phoneInput.getText()
							.toString();
					loadingDialog = DialogHelper.showLoading(this, "", true);
					new SmsCodeThread(this, 1, pendingPhone, verifycode
							.toString().trim(), (byte) 17, 2).start();
				}
			}
			break;
		case 30001:
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
			} else {
				currentView.setCodeButtonEnabled(false);
				loadingDialog = DialogHelper.showLoading(this, "正在获取中...", true);
				loadingDialog
						.setOnCancelListener(new VerifyCancelListener(this));
				// Follows the same flow as the 50003 case, but reads the number from
				// phoneRebindView.
				new SmsCodeThread(this, 3, "2",
						phoneRebindView.phoneInput.getText().toString(),
						(byte) 16, 1).start();
				Logger.log("phone"
						+ phoneRebindView.phoneInput.getText());
			}
			break;
		case 30002:
			verifycode = phoneRebindView.codeInput.getText();
			if (checkVerifyCode(verifycode)) {
				if (!NetworkUtil.isAvailable(this)) {
					ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
				} else {
					loadingDialog = DialogHelper.showLoading(this, "", true);
					new SmsCodeThread(this, 3,
							phoneRebindView.phoneInput.getText().toString(),
							verifycode.toString(), (byte) 18, 3).start();
				}
			}
			break;
		case 70:
			if (!NetworkUtil.isAvailable(this)) {
				ToastUtil.showToast(this, "网络连接失败，请检查网络设置");
			} else {
				String oldpassword = unbindView.newPasswordInput.getText().toString();
				if (oldpassword.equals(unbindView.oldPasswordInput.getText().toString())) {
					ToastUtil.showToast(this, "新密码不能与旧密码相同");
					return;
				}
				Pair p = ToastUtil.checkPassword(oldpassword);
				if (((Boolean) p.first).booleanValue()) {
					// A GONE code row means no code is needed, so UnbindTask gets an empty phone
					// and code and false as its last argument. Otherwise the code must pass
					// checkVerifyCode, and the task gets the bound number, the code and true.
					if (unbindView.codeLayout.getVisibility()
							 == View.GONE) {	
						// 验证码栏隐藏时无需验证码
						new UnbindTask(
								this,
								oldpassword,
								this, "","", false).execute(new Void[0]);
					} else {
						if (checkVerifyCode(unbindView.codeInput.getText())) {
							// A null bindMobile is replaced by "" before the task reads it.
							if (CmgeAppService.currentUser != null && CmgeAppService.currentUser.bindMobile == null) {
								// 说明老的没有绑定手机号
								CmgeAppService.currentUser.bindMobile = "";	
							}
							new UnbindTask(
									this,
									oldpassword,
									this,
									CmgeAppService.currentUser.bindMobile,
									unbindView.codeInput.getText().toString(),
									true).execute(new Void[0]);
						}
					}
				} else {
					// When the password is rejected, the Pair's second element is shown as the
					// message.
					ToastUtil.showToast(this, (String) p.second);
				}
			}
			break;
		}
	}

	public TranslateAnimation slideOutLeft;
	public TranslateAnimation slideInRight;
	public TranslateAnimation slideOutRight;
	public TranslateAnimation slideInLeft;

	/**
	 * Builds four 300 ms linear slides, measured in the view's own width. slideOutLeft moves from
	 * 0 to -1, slideInRight from +1 to 0, slideOutRight from 0 to +1 and slideInLeft from -1 to 0.
	 * setFillAfter keeps each animation at its end position.
	 */
	public void initAnimations() {
		slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutLeft.setDuration(300);
		slideOutLeft.setFillAfter(true);
		slideOutLeft.setInterpolator(new LinearInterpolator());
		slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInRight.setDuration(300);
		slideInRight.setFillAfter(true);
		slideInRight.setInterpolator(new LinearInterpolator());
		slideOutRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		slideOutRight.setDuration(300);
		slideOutRight.setFillAfter(true);
		slideOutRight.setInterpolator(new LinearInterpolator());
		slideInLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInLeft.setDuration(300);
		slideInLeft.setFillAfter(true);
		slideInLeft.setInterpolator(new LinearInterpolator());
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current user is loaded first because type 4 reads its userName and bindMobile
		// immediately, and case 10002 reads its id.
		CmgeAppService.loadCurrentUser(this);
		// pendingFlag is reset here and set to true only for type 1.
		pendingFlag = false;
		initAnimations();
		// A missing "type" extra reads as 0 and closes the activity. Values 1 to 5 each push their
		// own first screen, and any other value pushes none.
		bindType = getIntent().getIntExtra("type", 0);
		Logger.log("day"
				+ getIntent().getIntExtra("day", 7));
		if (bindType == 0)
			finish();
		else if (bindType == 1) {
			phoneBindView = new PhoneBindView(this);
			phoneBindView.bindListener(this);
			pushView(phoneBindView);
			pendingFlag = true;
		} else if (bindType == 2) {
			phoneRebindView = new PhoneRebindView(this);
			phoneRebindView.bindListener(this);
			pushView(phoneRebindView);
		} else if (bindType == 3) {
			verifyView = new VerifyView(this);
			verifyView.bindListener(this);
			pushView(verifyView);
		} else if (bindType == 4) {
			changePasswordView = new ChangePasswordView(this);
			changePasswordView.bindListener(this);
			changePasswordView.setUserInfo(CmgeAppService.currentUser.userName,
					CmgeAppService.currentUser.bindMobile);
			pushView(changePasswordView);
		} else if (bindType == 5) {
			unbindView = new UnbindView(this);
			unbindView.bindListener(this);
			pushView(unbindView);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Logger.log("BindMobilePhoneActivity destroy");
	}

	/**
	 * Android's back key (code 4) always goes through popView and consumes the event, so on the
	 * first screen it finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			popView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created in the constructor as a BindHandler given this activity.
	 */
	Handler uiHandler;
	/**
	 * Raw stack of BaseBindView. The bottom entry is the screen chosen in onCreate, and popView
	 * never removes it.
	 */
	Stack viewStack;
	BaseBindView currentView;
	private PhoneBindView phoneBindView;
	private PhoneRebindView phoneRebindView;
	private VerifyView verifyView;
	ChangePasswordView changePasswordView;
	UnbindView unbindView;
	ResetPasswordView resetPasswordView;
	/**
	 * Read by checkVerifyCode and reset by popView. While it is null, every code check fails.
	 */
	VerifyInfo verifyInfo;
	public int bindType;
	private boolean pendingFlag;
	Dialog loadingDialog;
	/**
	 * The phone number of the last code submission in cases 50001, 40002 and 20002.
	 */
	String pendingPhone;

	public BindMobilePhoneActivity() {
		this.uiHandler = new BindHandler(this);
		this.viewStack = new Stack();
		this.pendingFlag = false;
	}

}
