/*
 * Sends a password change request for one username off the main thread, behind a loading dialog.
 * On success it hands the result to the login activity's success handler and finishes the
 * activity. Otherwise it shows a failure message.
 */
package cn.solvario.sdk;

import android.content.Context;
import android.os.AsyncTask;

import cn.solvario.sdk.util.ApiClient;
import cn.solvario.sdk.model.Result;

class ChangePasswordTask extends AsyncTask<Void, Void, Result> {
	LoadingDialog loadingDialog;
	Context context;
	String username;
	final LoginActivity activity;

	ChangePasswordTask(LoginActivity activity, Context context, String username) {
		this.activity = activity;
		this.context = context;
		this.username = username;
		loadingDialog = new LoadingDialog(activity, context);
	}

	@Override
	protected void onPreExecute() {
		loadingDialog.show();
	}

	/**
	 * Runs on the background thread via doInBackground; a null return is treated as failure in
	 * handleChangePasswordResult.
	 */
	protected Result requestChangePassword(Void... args) {
		ApiClient client = ApiClient.getInstance(context);
		return client.changePassword(username);
	}

	@Override
	protected Result doInBackground(Void... args) {
		return requestChangePassword(args);
	}

	@Override
	protected void onPostExecute(Result result) {
		handleChangePasswordResult(result);
	}

	protected void handleChangePasswordResult(Result result) {
		// The dialog goes away first on every outcome; LoadingDialog.cancel catches and logs any
		// exception from dismissing.
		loadingDialog.cancel();
		if (result != null) {
			// resultCode 0 is the only success; the description is appended only when a result
			// arrived.
			if (result.resultCode == 0) {
				activity.handleLoginSuccess(result);
				activity.finish();
			} else
				activity.showMessage("修改密码失败：" + result.description);
		} else {
			activity.showMessage("修改密码失败");
		}
	}
}
