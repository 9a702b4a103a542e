/*
 * Login splash widget that draws a centred background, a second image and a blinking prompt. A
 * touch either starts the connection, asks about low resolution first, or, when a login is already
 * pending, hides this screen and hands control to the battle manager.
 */
package com.solnonia.select;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.session.GameManager;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 登录界面
 */
public final class LoginScreen extends Widget {
	/**
	 * 展示过了
	 */
	boolean shown = false;

	public LoginScreen() {
		setIndex(-1);
		active = false;
	}

	/**
	 * 渲染登陆界面
	 * @param h			绘制句柄
	 * @param x			X坐标
	 * @param y			Y坐标
	 * @param clip		剪切
	 */
	@Override
	protected final void draw(Graphics h, int x, int y, int clip) {
		BitmapSprite icon = ResourceStore.loadImage(LoginScene.backgroundId);
		if (icon != null)
			icon.draw(h, GameEngine.getPlatformLimit() - icon.getImageWidth() / 2, GameEngine.getPlatformFlags() - icon.getImageHeight() / 2, 0);

		icon = ResourceStore.loadImage(2481);
		if (icon != null)
			icon.draw(h, GameEngine.getPlatformLimit() - icon.getImageWidth() / 2,
					(GameEngine.getPlatformFlags() - 65 - icon.getImageHeight()) / 2 + 50, 0);

		// Here clip works as a frame counter, so the prompt shows for 15 of every 30 values: clip
		// 44 gives 14 and draws, while clip 45 gives 15 and hides.
		if (!shown && clip % 30 < 15) {
			icon = ResourceStore.loadImage(2515);
			if (icon != null)
				icon.draw(h, GameEngine.getPlatformLimit() - icon.getImageWidth() / 2, GameEngine.getScreenHeight() - icon.getImageHeight() - 100, clip);
		}
	}

	/**
	 * 处理登陆界面的触屏事件
	 * @param e	触屏事件
	 * @return	返回是否成功处理了
	 */
	@Override
	public final boolean dispatchTouch(TouchEvent e) {
		// Only action 1 is handled, but the method returns true for every event, so no touch
		// reaches widgets behind this screen.
		if (e.action == 1) {
			if (!GameManager.loginPending) {
				// 判断显示器分辨率
				if (GameEngine.getScreenWidth() <= 700 && GameEngine.getScreenHeight() <= 400) {
					com.cyvolia.kvm.platform.GameEngine.postDialog(new LowResolutionDialog(this, "温馨提示",
							"尊敬的玩家你好，你的设备分辩率过低，无法获得最佳效果，是否继续游戏？","继续游戏","退出游戏"));
					return true;
				}

				ConnectionManager.reset();
			} else {
				setVisible(false);
				GameManager.battleManager.setActive(true);
			}
		}
		return true;
	}
}
