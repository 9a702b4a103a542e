/*
 * Runs command 19 off the UI thread behind a loading dialog, sending the current user's name and
 * the typed old password along with the new one. In code mode the type is 1 and the proof is the
 * mobile number and the code joined by a colon; otherwise the type is 0 with an empty proof. On
 * result 0 the new password replaces the stored one and the screen closes.
 */
package cn.solvario.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.solvario.sdk.model.User;
import cn.solvario.sdk.model.UserDb;
import cn.solvario.sdk.util.ApiClient;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.ui.DialogHelper;

/**
 * Sets the current account's new password, proven by the old one typed in the screen or by the
 * code sent to the bound phone (withCode).
 */
class UnbindTask extends AsyncTask<Void, Void, String> {
	static final byte CMD_SET_PASSWORD = 19;
	final BindMobilePhoneActivity activity;
	private String password;
	private Context context;
	private String mobile;
	private String code;
	private boolean withCode;
	private User user = new User();
	private Dialog loadingDialog;

	UnbindTask(BindMobilePhoneActivity activity, String password, Context context, String mobile, String code, boolean withCode) {
		this.activity = activity;
		this.password = password;
		this.context = context;
		this.mobile = mobile;
		this.code = code;
		this.withCode = withCode;
		// With no current user the name is empty; the old password is read from the view here, so
		// unbindView must exist before the task is created.
		user.userName = CmgeAppService.currentUser == null ? "" : CmgeAppService.currentUser.userName;
		user.password = activity.unbindView.oldPasswordInput.getText().toString();
	}

	@Override
	protected void onPreExecute() {
		loadingDialog = DialogHelper.showLoading(activity, "", false);
	}

	@Override
	protected String doInBackground(Void... args) {
		return ApiClient.getInstance(context).sendPhoneCommand(user, CMD_SET_PASSWORD, withCode ? 1 : 0, password, withCode ? mobile + ":" + code : "");
	}

	@Override
	protected void onPostExecute(String reply) {
		loadingDialog.dismiss();
		// A null reply, as when no answer came, fails the same way as a non-zero result.
		VerifyInfo info = activity.parseVerifyInfo(reply);
		if (info != null && info.result == 0) {
			if (CmgeAppService.currentUser != null) {
				// The stored account is rewritten with the new password so later logins from the
				// saved list use it.
				CmgeAppService.currentUser.password = password;
				UserDb.getInstance(context).addUser(CmgeAppService.currentUser);
			}
			ToastUtil.showToast(activity, "密码修改成功");
			activity.finish();
		} else {
			ToastUtil.showToast(activity, "密码修改失败");
		}
	}
}
