/*
 * Holds one payment's outcome; ApiClient.reportPayResult posts its public fields, skips null ones,
 * and always sends paymentId because it is an int.
 */
package cn.solvario.sdk.model;

/**
 * A pay result reported to the server.
 */
public class PayResult {
	public int paymentId;
	public String orderId;
	public String resultCode;
	public String desc;
	public String attach;

	@Override
	public String toString() {
		return "paymentId=" + paymentId + ", orderId=" + orderId + ", resultCode=" + resultCode + ", desc=" + desc + ", attach=" + attach;
	}
}
