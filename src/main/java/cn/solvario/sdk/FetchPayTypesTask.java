/*
 * Loads the available pay types off the main thread for one server id and the SIM's subscriber id.
 * The constructor gathers the request parameters, doInBackground calls the API client, and
 * onPostExecute decides whether the activity's pay type view is shown. If the activity was
 * cancelled in the meantime, it is finished instead.
 */
package cn.solvario.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.solvario.sdk.util.ApiClient;
import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.model.Charge;
import cn.solvario.sdk.model.ChannelMessage;

class FetchPayTypesTask extends AsyncTask<Void, Void, ChannelMessage[]> {
	final ChargeActivity activity;
	private Charge requestParams = new Charge();

	public FetchPayTypesTask(ChargeActivity activity, Charge request) {
		this.activity = activity;
		// Only serverId is copied from the caller's request; attach1 carries the subscriber id.
		requestParams.serverId = request.serverId;

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi1 = tm.getSubscriberId();
		Logger.log("imsi1-->" + imsi1);

		// getSubscriberId can return null, so an empty string is sent in that case.
		if (imsi1 == null) {
			requestParams.attach1 = "";
		} else {
			requestParams.attach1 = imsi1;
		}
	}

	protected void handlePayTypesResult(ChannelMessage[] payChannels) {

		activity.hideLoading();

		// This is checked after hiding loading, so a cancelled screen finishes rather than showing
		// a list.
		if (activity.cancelled) {
			activity.finish();
			return;
		}
		activity.showPayTypes();

		if (payChannels == null || payChannels.length == 0) {
			activity.payTypeView.setVisibility(View.GONE);
			return;
		}

		// The view is filled from SdkConfig.payTypes, not from payChannels; the returned array
		// only has to be non-empty. If payTypes is null or empty, the view stays hidden.
		if (SdkConfig.payTypes == null || SdkConfig.payTypes.length <= 0)
			activity.payTypeView.setVisibility(View.GONE);
		else {
			Logger.log("获取列表成功!");
			activity.payTypeView.setPayTypes(SdkConfig.payTypes);
			activity.payTypeView.setVisibility(View.VISIBLE);
		}
	}

	protected ChannelMessage[] fetchPayTypes(Void... args) {
		Logger.log("获取列表Task！");
		ApiClient client = ApiClient.getInstance(activity);
		return client.getPayTypes(requestParams);
	}

	@Override
	protected ChannelMessage[] doInBackground(Void... args) {
		return fetchPayTypes(args);
	}

	@Override
	protected void onPostExecute(ChannelMessage[] result) {
		handlePayTypesResult(result);
	}

}
