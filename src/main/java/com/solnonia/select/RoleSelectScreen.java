/*
 * Role selection panel with three slots: refresh fills each slot's icon, label and sprite from the
 * shared actor list, and a tap on the selected slot's hit box opens a delete confirmation. A
 * confirmed delete goes out through sendDeleteRole, and onDeleteReply removes the actor and
 * redraws. scrollX and scrollY mark the selected slot for RoleListPainter, and pendingDeleteIndex
 * links the tap to the reply, so it must not change while a delete is in flight. build must run
 * before refresh.
 */
package com.solnonia.select;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.data.Actor;
import com.solnonia.login.PacketRouter;
import com.solnonia.session.GameManager;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.SpriteView;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RoleSelectScreen extends Container {
	/**
	 * 角色头像数组
	 */
	SpriteView[] slots = new SpriteView[3];

	/**
	 * 界面布局
	 */
	PartPanel layout = null;
	
	/**
	 * 待删除的角色索引
	 */
	int pendingDeleteIndex = 0;

	/**
	 * 滚动坐标
	 */
	int scrollX = 0, scrollY = 0;

	/**
	 * 当前绘制的索引
	 */
	int paintIndex = 0;
	
	public RoleSelectScreen(){
		addListener(new RoleListPainter(this));
	}

	/**
	 * 新建删除角色包
	 * @param roleId
	 */
	public static void sendDeleteRole(long roleId) {
		OutgoingMessage request = null;
		{
			// Loading stays up until onDeleteReply hides it.
			request = PacketRouter.createPacket(7804);
			request.writeLong(roleId);
			ConnectionManager.INSTANCE.sendToGame(request);
		}
		MessageDialog.showLoading();
	}
	
	/**
	 * 删除角色后的回复
	 * @param reply
	 */
	final public void onDeleteReply(Packet reply) {
		int result = reply.readByte();
		if (result == 0) {
			// deleted
			if (GameManager.saveData.lastRoleKey == ((Actor) Actor.actors.get(pendingDeleteIndex)).key)
				GameManager.saveData.lastRoleKey = -1; // reset selected role

			Actor.actors.remove(pendingDeleteIndex);
			GameManager.saveData.selectRole(GameManager.saveData.lastServerId);
			refresh();
			GameManager.mainMenu.showNotice("删除角色成功!");

			// With roles left, the first slot button is selected again; with none, a scrollX of 0
			// tells the painter to draw nothing.
			if (Actor.actors.size() > 0) {
				Container w = layout.findChild(10);
				scrollX = w.getX() - 15;
				scrollY = w.getY() - 15;
				((PartButton) w).setSelected(true);
			} else {
				scrollX = 0;
			}
		} else {
			String msg = reply.readString();
			GameManager.mainMenu.showNotice(msg);
		}

		MessageDialog.hideLoading();
	}

	@Override
	protected final void draw(Graphics w, int x, int y, int clip) {
	}

	@Override
	protected final void onSizeChanged(int wh) {
	}

	/**
	 * 建立角色选择界面
	 */
	final public void build() {
		// Old slot sprites are detached before the layout is added again, so a second build does
		// not stack duplicates.
		for (int index = 0; index < slots.length; index++)
			if (slots[index] != null)
				removeChild(slots[index]);

		layout = ResourceStore.getSprite(10036);
		addChild(layout);
		setSize(layout.getWidth(), layout.getHeight());
		setPosition(GameEngine.getPlatformLimit() - width / 2, GameEngine.getPlatformFlags() - height / 2);

		for (int index = 0; index < slots.length; index++) {
			if (slots[index] == null)
				slots[index] = new SpriteView();
			addChild(slots[index]);
		}

		// select first role slot
		Container w = layout.findChild(10);
		// The marker sits 15 pixels up and left of the button, the same corner at which
		// handleDeleteTap's hit box starts.
		scrollX = w.getX() - 15;
		scrollY = w.getY() - 15;
		((PartButton) w).setSelected(true);
	}

	/**
	 * 刷新界面，重新绘制
	 */
	final public void refresh() {
		// init slot info
		Container w = layout.findChild(10);
		scrollX = w.getX() - 15;
		scrollY = w.getY() - 15;
		((PartButton) w).setSelected(true);

		for (int index = 0; index < 3; index++) {
			ImageWidget icon = (ImageWidget) layout.findChild(1 + index);
			TextWidget text = (TextWidget) layout.findChild(7 + index);
			if (index < Actor.actors.size()) {
				Actor actor = (Actor) Actor.actors.get(index);
				// Professions other than 1, 2 and 3 leave the previous image in place.
				if (actor.profession == 1)
					icon.setImageId(2511);
				else if (actor.profession == 2)
					icon.setImageId(2510);
				else if (actor.profession == 3)
					icon.setImageId(2512);

				text.setText(actor.text + " Lv" + actor.level);
				// Centres the label under the icon: an icon at x 100 and 120 wide with an 80 wide
				// label puts the label at x 120.
				text.setPosition(icon.getX() + (icon.getWidth() - text.getWidth()) / 2, text.getY());
				slots[index].setSpriteId(actor.avatarId);
				slots[index].setPosition(icon.getX() + 107, icon.getY() + 222);
				slots[index].setVisible(true);
			} else {
				icon.setImageId(2509);
				text.setText("");
				slots[index].setVisible(false);
			}
		}
	}

	/**
	 * 处理删除
	 * @param e		触屏事件
	 * @return		返回是否成功处理删除
	 */
	public final boolean handleDeleteTap(TouchEvent e) {
		for (int index = 10; index < 13; index++) {
			PartButton w = (PartButton) layout.findChild(index);
			if (w.isSelected()) {
				int x = (int) e.posX;
				int y = (int) e.posY;
				// The hit box runs from 15 pixels before to 30 pixels after the button's absolute
				// corner, bounds excluded; with the corner at x 200, taps from 186 to 229 count.
				if (x > w.getAbsoluteX() - 15 && x < w.getAbsoluteX() + 30 && y > w.getAbsoluteY() - 15 && y < w.getAbsoluteY() + 30) {
					int temp = index - 10;
					// A tap on an empty slot is consumed without opening the dialog.
					if (temp >= Actor.actors.size())
						return true;

					pendingDeleteIndex = temp;
					GameManager.mainMenu.showOkCancel(
							HtmlTags.font("删除角色后，无法恢复，确定要删除  ") + HtmlTags.colorFont(((Actor) Actor.actors.get(temp)).text, "ff0000") + HtmlTags.colorFont("  这个角色吗？", "ffffff"),
							new DeleteConfirmListener(this));
					return true;
				}
			}
		}

		// False means no selected slot was hit, leaving the touch to the caller.
		return false;
	}
}
