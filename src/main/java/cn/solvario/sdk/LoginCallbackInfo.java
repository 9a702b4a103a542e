package cn.solvario.sdk;

/**
 * What the game's Handler receives as the obj of the login message: statusCode 0 for a signed-in
 * user, -1 when the login view was left without one.
 */
public class LoginCallbackInfo {
	public int statusCode;
	public int userId;
	public String userName;
	public String desc;
	public String timestamp;
	public String sign;
}
