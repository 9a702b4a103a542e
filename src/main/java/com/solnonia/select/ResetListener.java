/*
 * On a result of 0 it pauses the game connection, clears the session cache and then shows the
 * login view again; other results are ignored, and true is always returned.
 */
package com.solnonia.select;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;

/**
 * 重置监听
 */
final class ResetListener implements ResultListener {
	/**
	 * 所属登录场景
	 */
	final LoginScene owner;
	
	/**
	 * 构造重置监听器
	 * @param owner
	 */
	ResetListener(LoginScene owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onResult(int result) {
		if (result == 0) {
			ConnectionManager.INSTANCE.pauseGame();
			GameManager.clearCache();
			owner.showLogin();
		}
		return true;
	}
}
