package com.ralsadex.hyt.unionpay.plugin.data.session;

import com.ralsadex.hyt.unionpay.plugin.data.OrderInfo;
import com.ralsadex.hyt.unionpay.plugin.data.PayResult;

/**
 * The payment in progress, shared by the plug-in's pages. reset drops it, so the next getInstance
 * starts a new one.
 */
public class PaymentSession {
	private static PaymentSession instance;
	private OrderInfo orderInfo;
	private PayResult payResult;

	public static synchronized PaymentSession getInstance() {
		if (instance == null)
			instance = new PaymentSession();
		return instance;
	}

	public void reset() {
		synchronized (PaymentSession.class) {
			if (instance == this)
				instance = null;
		}
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public PayResult getPayResult() {
		return payResult;
	}

	public void setPayResult(PayResult payResult) {
		this.payResult = payResult;
	}
}
