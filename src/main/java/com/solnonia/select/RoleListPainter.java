/*
 * Draws the highlight for the selected role slot at the owner's scroll position, plus the
 * profession label of the actor at the owner's paint index.
 */
package com.solnonia.select;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.ListenerAdapter;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.solnonia.data.Actor;

/**
 * 角色队列绘制
 */
final class RoleListPainter extends ListenerAdapter {
	/**
	 * 所属角色选择屏
	 */
	final RoleSelectScreen owner;
	
	/**
	 * 构造
	 * @param owner
	 */
	RoleListPainter(RoleSelectScreen owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * 监听角色渲染
	 */
	@Override
	public final void onResize(Graphics g, int w, int h) {
		// RoleSelectScreen sets scrollX to 0 when no roles remain, which skips all drawing.
		if (owner.scrollX == 0)
			return;

		BitmapSprite f = ResourceStore.loadImage(2513);
		if (f != null) {
			f.draw(g, owner.scrollX + w + 15, owner.scrollY + h + 15, 0);
		}
		f = ResourceStore.loadImage(2482);
		if (f != null) {
			g.drawBitmapPart(f.getBitmap(), owner.scrollX + w, owner.scrollY + h, 0, 0, 50, 50);// 角色图标
		}

		// The size check guards against a paint index past the list. Professions other than 1, 2
		// and 3 draw no label, and the label x works out to w + 100 + scrollX.
		if (Actor.actors.size() > owner.paintIndex) {
			Actor ac = (Actor) Actor.actors.get(owner.paintIndex);
			if (ac.profession == 1) {
				g.setColor(0xffffff);
				g.drawText("战士", w + 120 + owner.scrollX - 20, owner.scrollY + h + 40, 0);
			} else if (ac.profession == 2) {
				g.setColor(0xffffff);
				g.drawText("射手", w + 120 + owner.scrollX - 20, owner.scrollY + h + 40, 0);
			} else if (ac.profession == 3) {
				g.setColor(0xffffff);
				g.drawText("炼金", w + 120 + owner.scrollX - 20, owner.scrollY + h + 40, 0);
			}
		}
	}
}
