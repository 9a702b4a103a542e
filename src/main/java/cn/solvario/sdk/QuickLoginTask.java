/*
 * Performs a quick login off the main thread behind a loading dialog. On success it stores the
 * selected user's name and password in the activity's account store and runs the success handler,
 * then finishes the activity 1500 ms later. On any failure it shows a message and sets
 * SdkConfig.paymentEnabled to false.
 */
package cn.solvario.sdk;

import android.content.Context;
import android.os.AsyncTask;

import cn.solvario.sdk.util.ApiClient;
import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.model.Result;

class QuickLoginTask extends AsyncTask<Void, Void, Result> {
	LoadingDialog loadingDialog;
	Context context;
	final LoginActivity activity;

	QuickLoginTask(LoginActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		loadingDialog = new LoadingDialog(activity, context);
	}

	@Override
	protected void onPreExecute() {
		loadingDialog.show();
	}

	protected Result requestQuickLogin(Void... args) {
		ApiClient client = ApiClient.getInstance(context);
		return client.quickLogin();
	}

	@Override
	protected Result doInBackground(Void... args) {
		return requestQuickLogin(args);
	}

	@Override
	protected void onPostExecute(Result result) {
		handleQuickLoginResult(result);
	}

	protected void handleQuickLoginResult(Result result) {
		Logger.log("AsyncTask完成");
		loadingDialog.cancel();
		if (result != null) {
			if (result.resultCode == 0) {
				// The credentials saved here are read from SdkConfig.selectedPayInfo, not from the
				// result.
				activity.accountStore.setUsername(SdkConfig.selectedPayInfo.userName);
				activity.accountStore.setPassword(SdkConfig.selectedPayInfo.password);
				activity.handleLoginSuccess(result);
				// Finishing is posted on the activity's handler to run 1500 ms later, rather than
				// done here.
				activity.handler.postDelayed(new FinishActivityRunnable(
						QuickLoginTask.this),1500);
			} else {
				activity.showMessage("快速登录失败");
				// Both failure paths disable payment in the same way.
				SdkConfig.paymentEnabled = false;
			}
		} else {
			activity.showMessage("快速登录失败");
			SdkConfig.paymentEnabled = false;
		}
	}
}
