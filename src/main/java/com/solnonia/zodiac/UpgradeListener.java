/*
 * Handles the activate button in the node dialog: only the node right after progressLevel may be
 * upgraded, and only when the player's star soul covers its cost; otherwise a toast explains why.
 */
package com.solnonia.zodiac;

import com.solnonia.ToastQueue;
import com.solnonia.ui.GameUtil;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 激活按钮监听
 */
final class UpgradeListener extends PartListenerAdapter
{
	final ZodiacScreen screen;

	UpgradeListener(ZodiacScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onPress(Container item, TouchEvent touchEvent)
	{
		if ((screen.selectedNode != null) && (screen.selectedNode.index == StarNode.progressLevel + 1))
		{
			Actor actor = Actor.getInstance();
			// Shortfall in star soul: a cost of 500 with 320 held gives 180, which is shown in the
			// toast; zero or less sends the upgrade request.
			int i = screen.selectedNode.requiredSoul - actor.starSoul;
			if (i <= 0)
			{
				ZodiacScreen.requestUpgrade(screen.selectedNode.index);
			}
			else
			{
				ToastQueue.showToast(GameUtil.replaceSequentially("#s", "还差#s魂值就可以升级，继续努力！", String.valueOf(i)));
			}
		}
		else
		{
			ToastQueue.showToast("请按星图顺序修炼,否则走火入魔！");
		}
	}
}
