package com.ralsadex.hyt.unionpay.plugin.data;

/**
 * The order handed to the plug-in: the merchant's ids and time, and the caller activity that gets
 * the reply.
 */
public class OrderInfo {
	private String activityClassName;
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;

	public OrderInfo(String activityClassName, String merchantId, String merchantOrderId, String merchantOrderTime) {
		this.activityClassName = activityClassName;
		this.merchantId = merchantId;
		this.merchantOrderId = merchantOrderId;
		this.merchantOrderTime = merchantOrderTime;
	}

	public String getActivityClassName() {
		return activityClassName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}
}
