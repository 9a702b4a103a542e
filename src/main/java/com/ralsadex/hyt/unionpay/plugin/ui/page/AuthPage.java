package com.ralsadex.hyt.unionpay.plugin.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.hyt.unionpay.plugin.activity.IndexActivity;
import com.ralsadex.hyt.unionpay.plugin.data.OrderInfo;
import com.ralsadex.hyt.unionpay.plugin.data.session.PaymentSession;

/**
 * The first page of a card payment: it shows the order being paid. The page is the tag of its
 * view, and its title goes on the frame's title button whenever it is shown.
 */
public class AuthPage {
	private Activity activity;
	private LinearLayout view;
	String title;
	boolean titleShown;

	public AuthPage(Activity activity) {
		this.activity = activity;
	}

	public void init(Bundle args) {
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setTag(this);
		OrderInfo info = PaymentSession.getInstance().getOrderInfo();
		if (info != null) {
			TextView order = new TextView(activity);
			order.setText("订单号：" + info.getMerchantOrderId() + "\n订单时间：" + info.getMerchantOrderTime());
			view.addView(order);
		}
	}

	public static void applyTitle(AuthPage page, String title, boolean shown) {
		page.title = title;
		page.titleShown = shown;
		if (IndexActivity.exitButton != null) {
			IndexActivity.exitButton.setText(title);
			IndexActivity.exitButton.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public View getView() {
		return view;
	}
}
