package com.ralsadex.hyt.unionpay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.hyt.unionpay.plugin.data.OrderInfo;
import com.ralsadex.hyt.unionpay.plugin.data.bean.PayResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the bank-card payment plug-in's loading screen, the outside code that takes the
 * signed order (extra "xml") and the caller's activity class (extra "ActivityName"). No bank is
 * reached here: every order ends unpaid. It starts the caller at once with the reply in the extra
 * "xml", built as IndexActivity builds it for a payment left unfinished (respCode -9999), and
 * finishes.
 */
public class LoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xml = getIntent().getStringExtra("xml");
		OrderInfo info = new OrderInfo(getIntent().getStringExtra("ActivityName"), value(xml, "merchantId"),
				value(xml, "merchantOrderId"), value(xml, "merchantOrderTime"));
		if (!TextUtils.isEmpty(info.getActivityClassName())) {
			PayResponse response = new PayResponse();
			response.setApplication("LanchPay.Rsp");
			response.setMerchantId(info.getMerchantId());
			response.setMerchantOrderId(info.getMerchantOrderId());
			response.setMerchantOrderTime(info.getMerchantOrderTime());
			response.setRespCode("-9999");
			response.setRespDesc("支付未完成");
			Intent intent = new Intent().setClassName(this, info.getActivityClassName());
			intent.putExtra("xml", response.convertObjectToXmlString(response));
			startActivity(intent);
		}
		finish();
	}

	private static String value(String xml, String tag) {
		Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml == null ? "" : xml);
		return matcher.find() ? matcher.group(1) : "";
	}
}
