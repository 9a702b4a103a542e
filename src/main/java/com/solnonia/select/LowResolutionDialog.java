/*
 * Asks whether to go on with a small screen: button 0 resets the connection, the same step
 * LoginScreen takes when the screen is large enough, and any other button exits the game.
 */
package com.solnonia.select;

import com.solnonia.connection.ConnectionManager;
import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

/**
 * 分辨率低，继续游戏还是退出游戏
 */
final class LowResolutionDialog extends ConfirmDialog {
	/**
	 * 所属登陆界面
	 */
	final LoginScreen owner;
	
	LowResolutionDialog(LoginScreen owner, String title,
			String msg, String leftText, String rightText) {
		super(title, msg, leftText, rightText);
		this.owner = owner;
	}
	
	@Override
	public final void onButton(int result) {
		if (result == 0)
			ConnectionManager.reset();
		else
			GameEngine.exit();
	}
}
