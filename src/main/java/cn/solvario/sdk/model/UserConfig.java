package cn.solvario.sdk.model;

import org.json.JSONObject;

/**
 * User settings as the server sends them.
 */
public class UserConfig {
	public int id;
	public String userName;
	public String bindMobile;

	public void parse(JSONObject json) {
		id = json.optInt("id");
		userName = json.optString("userName", null);
		bindMobile = json.optString("bindMobile", null);
	}
}
