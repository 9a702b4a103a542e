package cn.solvario.sdk.model;

/**
 * Reply of the SDK server: resultCode 0 means success, description carries the server's message.
 * The attach fields depend on the call (for a login: user id, timestamp, sign; for a charge: order
 * id and the channel's payment data).
 */
public class Result {
	public int resultCode;
	public String description;
	public String attach0;
	public String attach1;
	public String attach2;
}
