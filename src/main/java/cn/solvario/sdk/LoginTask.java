package cn.solvario.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.solvario.sdk.model.Result;
import cn.solvario.sdk.util.ApiClient;
import com.cyvolia.kvm.platform.Logger;

/**
 * Raw AsyncTask. doInBackground and onPostExecute forward to the typed helpers, so the background
 * result must be a Result.
 */
class LoginTask extends AsyncTask {

	LoadingDialog progressDialog;
	Context context;
	String username;
	String password;

	final LoginActivity activity;

	public LoginTask(LoginActivity loginActivity, Context paramContext, String paramString1, String paramString2) {

		super();
		this.activity = loginActivity;
		progressDialog = new LoadingDialog(loginActivity, paramContext);
		context = paramContext;
		username = paramString1;
		password = paramString2;

	}
	
	protected Result requestLogin(Void... paramVarArgs) {
	    return ApiClient.getInstance(context).login(username, password, 1);
}
	
	 protected void handleLoginResult(Result result) {
			Logger.log("AsyncTask完成");
	    progressDialog.cancel();
	    if (result != null) {
		switch (result.resultCode) {
		case 0:
		    Intent localIntent = new Intent();
		    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
		    localIntent.setFlags(67108864);
		    // -1 is Activity.RESULT_OK.
		    activity.setResult(-1, localIntent);
		    activity.handleLoginSuccess(result);
		    activity.finish();
		    break;
		 default:
		    activity.showMessage("登录失败： " + result.description);
		    // The logging flag is reset only on failure; on success the activity finishes instead.
		    LoginState.logging = false;
		}

	    } else {
		activity.showMessage("登录失败");
		LoginState.logging = false;
	    }
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return requestLogin((Void[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
	    handleLoginResult((Result) result);
	}

	@Override
	protected void onPreExecute() {
	  progressDialog.show();
	}

}
