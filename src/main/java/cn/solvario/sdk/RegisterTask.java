/*
 * Registers a username and password off the main thread behind a loading dialog. On success the
 * result goes to the login activity's success handler, and a FinishRunnable is posted 1000 ms
 * later. Otherwise a failure message appears, including the server's description when a result
 * arrived.
 */
package cn.solvario.sdk;

import android.content.Context;
import android.os.AsyncTask;

import cn.solvario.sdk.util.ApiClient;
import cn.solvario.sdk.model.Result;

class RegisterTask extends AsyncTask<Void, Void, Result> {
	LoadingDialog loadingDialog;
	Context context;
	String username;
	String password;
	final LoginActivity activity;

	RegisterTask(LoginActivity activity, Context context, String username,
			String password) {
		this.activity = activity;
		this.context = context;
		this.username = username;
		this.password = password;
		loadingDialog = new LoadingDialog(activity, this.context);
	}

	@Override
	protected void onPreExecute() {
		loadingDialog.show();
	}

	protected Result requestRegister(Void... args) {
		ApiClient client = ApiClient.getInstance(context);
		return client.register(username, password);
	}

	@Override
	protected Result doInBackground(Void... args) {
		return requestRegister(args);
	}

	@Override
	protected void onPostExecute(Result result) {
		handleRegisterResult(result);
	}

	protected void handleRegisterResult(Result result) {
		loadingDialog.cancel();
		// A null result and a nonzero resultCode both count as failure; only the latter carries a
		// description.
		if (result != null) {
			if (result.resultCode == 0) {
				activity.handleLoginSuccess(result);
				// Finishing is delayed by 1000 ms on the activity's handler rather than done
				// immediately.
				activity.handler.postDelayed(new FinishRunnable(
						RegisterTask.this), 1000);
			} else
				activity.showMessage("注册失败： " + result.description);
		} else {
			activity.showMessage("注册失败");
		}
	}
}
