package com.ralsadex.hyt.unionpay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.hyt.unionpay.plugin.data.OrderInfo;
import com.ralsadex.hyt.unionpay.plugin.data.session.PaymentSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The plug-in's loading step. It takes the signed order (extra "xml") and the caller's activity
 * class (extra "ActivityName") into the payment session, then opens the payment pages in
 * IndexActivity, which answers the caller when the payment is left.
 */
public class LoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xml = getIntent().getStringExtra("xml");
		PaymentSession.getInstance().setOrderInfo(new OrderInfo(getIntent().getStringExtra("ActivityName"), value(xml, "merchantId"),
				value(xml, "merchantOrderId"), value(xml, "merchantOrderTime")));
		startActivity(new Intent(this, IndexActivity.class));
		finish();
	}

	private static String value(String xml, String tag) {
		Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml == null ? "" : xml);
		return matcher.find() ? matcher.group(1) : "";
	}
}
