package cn.solvario.sdk.model;

/**
 * One request to the pay server: the order fields given by the game, and the channel with the
 * attach fields whose meaning depends on the request (imsi, card number and password, phone info).
 */
public class Charge {
	public String serverId;
	public String productName;
	public String price;
	public String gameUid;
	public String extra;
	public int paymentId;
	public String amount;
	public String attach0;
	public String attach1;
	public String attach2;
}
