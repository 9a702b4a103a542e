package com.solnonia;

import com.solnonia.session.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the channel layer reads of the running game: the channel configuration handed to the
 * channel bridge, and the payment description of the role in play.
 */
public final class GameState {
	/** Channel configuration, as the channel build's configure() leaves it. */
	public static String config = null;

	private GameState() {
	}

	/**
	 * The role in play, its server and account as a JSON object keyed by PayInfoKeys. The price and
	 * item keys are left empty: the game hands no item to the channel.
	 */
	public static String getPayInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(PayInfoKeys.GAME_ID, String.valueOf(GameSettings.packageName));
		json.put(PayInfoKeys.SERVER_ID, GameManager.selectedServer == null ? "0" : String.valueOf(GameManager.selectedServer.serverId));
		json.put(PayInfoKeys.CHANNEL_ID, String.valueOf(GameManager.channelId));
		json.put(PayInfoKeys.ROLE_NAME, GameManager.playerData == null ? "" : String.valueOf(GameManager.playerData.text));
		json.put(PayInfoKeys.ROLE_LEVEL, GameManager.playerData == null ? "0" : String.valueOf(GameManager.playerData.level));
		json.put(PayInfoKeys.PAY_NAME, String.valueOf(GameManager.accountName));
		json.put(PayInfoKeys.OLD_PRICE, "0");
		json.put(PayInfoKeys.ORDER_AMOUNT, "0");
		json.put(PayInfoKeys.ITEM_NAME, "");
		json.put(PayInfoKeys.ITEM_DESC, "");
		return json.toString();
	}
}
