/*
 * Body text of one inbox message, filled by SmsHelper.querySmsResult.
 */
package cn.solvario.sdk.model;

public class SmsInfo {
	public String smsBody;
}
