/*
 * Opens the payment plugin's LoadingActivity for one order. It passes the pay XML from the
 * result's attach1 and the ChargeActivity class name. First it checks that the order number from
 * attach0 and the XML are both non-empty.
 */
package cn.solvario.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.hyt.unionpay.plugin.activity.LoadingActivity;

import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.sdk.model.Result;

public class PayLauncher {
	private Activity activity;
	private String orderNo;
	private String payXml;

	public PayLauncher(Activity activity, Result result) {
		this.activity = activity;
		this.orderNo = result.attach0;
		this.payXml = result.attach1;
	}

	/**
	 * Stops at the first empty field, so only one toast appears; with both empty, only the order
	 * number message shows.
	 */
	private boolean validateOrder() {
		boolean validate = true;
		if (TextUtils.isEmpty(orderNo)) {
			ToastUtil.showToast(activity, "订单号为空");
			validate = false;
			return validate;
		}

		if (TextUtils.isEmpty(payXml)) {
			ToastUtil.showToast(activity, "签名后充值信息为空");
			validate = false;
		}
		return validate;
	}

	public void startPayment() {
		// When validation fails, no activity is started and only the toast remains.
		if (validateOrder()) {
			Intent intent = new Intent(activity, LoadingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("xml", payXml);
			bundle.putString("ActivityName", ChargeActivity.class.getName());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
