package cn.solvario.sdk.model;

/**
 * A pay channel offered by the server. type 1 is online pay, 2/3/4/21 card pay, 6 phone bill.
 */
public class ChannelMessage {
	public int paymentId;
	public int type;
	public String paymentName;

	@Override
	public String toString() {
		return paymentName;
	}
}
