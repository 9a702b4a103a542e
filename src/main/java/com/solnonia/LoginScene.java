/*
 * Full-screen overlay that dims the screen and draws one background image, sized to that image and
 * recentred on activation. Any touch dismisses it: the widget hides, the UI manager returns to
 * mode 0, a daily-login toast may appear, scene type 1 is set and its music starts, an offscreen
 * message panel is re-enabled and closed, and the login flag is cleared.
 */
package com.solnonia;

import com.solnonia.connection.MapScene;
import com.solnonia.ui.LoginFlags;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class LoginScene extends Widget {
	DimmingHelper content = new DimmingHelper();

	@Override
	protected final void draw(Graphics g, int x, int y, int flags) {
		content.dimScreen(g);
		BitmapSprite background = ResourceFacade.findImage(2598);
		if (background != null) {
			background.draw(g, x, y, 0);
		}
	}

	@Override
	public final boolean onTouchPress(TouchEvent q) {
		setVisible(false);
		MapScene.uiManager.setMode((byte) 0);
		if(LoginFlags.firstLoginToday){
			ToastQueue.showToast("今日首次登陆游戏成功,获得5点活跃值");
			// Clearing the flag right after the toast means later presses skip it.
			LoginFlags.firstLoginToday=false;
		}
		KnightGameLogic.sceneType = 1;
		KnightGameLogic.playBgm();
		if(MapScene.uiManager.messagePanel.isOffscreen()){
			MapScene.uiManager.messagePanel.setEnabled(true);
			MapScene.uiManager.messagePanel.close();		
		}
		LoginFlags.loginFlag = false;
		return true;
	}

	@Override
	public final void onActivate() {
		active = false;
		BitmapSprite background = ResourceStore.getImage(2598);
		setSize(background.getImageWidth(), background.getImageHeight());
		recenter();
	}

	@Override
	public final void onDeactivate() {
		ResourceFacade.unloadImage(2598);
	}
}
