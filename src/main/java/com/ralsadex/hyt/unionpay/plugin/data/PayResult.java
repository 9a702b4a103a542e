package com.ralsadex.hyt.unionpay.plugin.data;

/**
 * The bank's answer to a finished payment, read back into the reply to the caller.
 */
public class PayResult {
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String respCode;
	private String respDesc;

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}
}
