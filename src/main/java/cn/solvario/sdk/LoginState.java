package cn.solvario.sdk;

/**
 * Set while an account login is under way, so a second tap or the auto login does not start
 * another one.
 */
class LoginState {
	static boolean logging = false;
}
