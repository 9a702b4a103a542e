/*
 * JSON key names of the channel payment description; changing a value changes the name the channel
 * side reads.
 */
package com.solnonia;

/**
 * Keys of the payment description that GameState.getPayInfo returns.
 */
public final class PayInfoKeys {
	/**
	 * GameState fills this from packageName with String.valueOf, so an unset name is sent as the
	 * text "null".
	 */
	public static final String GAME_ID = "gameid";
	public static final String SERVER_ID = "serverid";
	public static final String CHANNEL_ID = "channelid";
	public static final String ROLE_NAME = "rolename";
	public static final String ROLE_LEVEL = "rolelevel";
	public static final String PAY_NAME = "payname";
	public static final String OLD_PRICE = "oldprice";
	public static final String ORDER_AMOUNT = "orderamount";
	public static final String ITEM_NAME = "itemname";
	public static final String ITEM_DESC = "itemdesc";

	private PayInfoKeys() {
	}
}
