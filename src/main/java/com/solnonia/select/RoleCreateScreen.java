/*
 * Role creation panel: the player picks a choice and types a name, and the screen turns the
 * visible choice into a profession and race ID and sends them to the game server. Choices are
 * tracked only by which children 15 to 23 of the loaded root sprite are visible, so loadSelection
 * reads back what handleKey and reset set. The public static fields hold the last submitted
 * values. build must run first, since handleKey and applyChoice use root and layout.
 */
package com.solnonia.select;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Stage;
import com.solnonia.login.PacketRouter;
import com.solnonia.session.GameManager;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class RoleCreateScreen extends Container {
	/**
	 * 输入的角色名
	 */
	public static String roleName;

	/**
	 * 创建角色的职业
	 */
	public static int profession;

	/**
	 * 创建角色的编号
	 */
	public static int raceId;
	
	/**
	 * 选择的人物索引
	 */
	public static int selectedIndex = 0;
	
	/**
	 * 布局
	 */
	RichTextView layout = null;
	
	/**
	 * 根图层
	 */
	PartPanel root = null;
	
	/**
	 * 选中标志
	 */
	PartButton marker = null;
	
	/**
	 * 切换组
	 */
	PartGroup avatarToggle = new PartGroup();

	/**
	 * 刷新选择
	 * @param i	选择
	 */
	private void applyChoice(int i) {
		Stage s = Stage.findById(toProfession(i));
		if(s != null){
			layout.layoutWrapped(s.getName(), 530);
			layout.setSize(530, layout.getHeight());
		}
	}

	/**
	 * 转换选择为职业
	 * @param i	选择
	 * @return	返回职业ID
	 */
	public static int toProfession(int i) {
		// Maps a choice index to a profession: 0 and 1 give 1, 2 and 3 give 3, and any other
		// index, such as 4, gives 2.
		switch (i) {
			case 0: case 1: return 1;
			case 2: case 3: return 3;
			default: return 2;
		}
	}

	/**
	 * 装入选择
	 */
	private void loadSelection() {
		// The lowest visible child in 15..23 wins; child 18 visible gives selectedIndex 3,
		// profession 3 and the odd race value.
		for (int i = 15; i < 24; i++) {
			if (root.findChild(i).isVisible()) {
				selectedIndex = i - 15;
				profession = toProfession(selectedIndex);
				raceId = selectedIndex % 2 > 0 ? (int) Stage.oddValue : (int) Stage.evenValue;

				break;
			}
		}
	}

	/**
	 * 响应跟按钮相应的请求
	 * @param key	按钮号
	 */
	public final void handleKey(int key, TouchEvent e) {
		// 确定当前输入
		if (key == 200) {
			int length = 0;

			String name = ((TextField) root.findChild(5)).getText();
			try {
				// GBK counts a Chinese character as two bytes and ASCII as one, so the 4 to 10
				// limit allows 2 to 5 Chinese characters; "ab" is 2 bytes and is rejected. If
				// encoding fails, the character count is used instead.
				length = name.getBytes("GBK").length;
			} catch (Exception e2) {
				length = name.length();
			}
			if (length < 4 || length > 10) {
				GameManager.mainMenu.showNotice("角色名称长度有误，4~10个字符，2~5个汉字");
				return;
			}

			roleName = name;
			loadSelection();
			String createName = roleName;
			int createProfession = profession;
			int createRace = raceId;
			{
				OutgoingMessage request = PacketRouter.createPacket(7800);
				request.writeString(createName);
				request.writeByte(createProfession);
				request.writeInt(createRace);
				ConnectionManager.INSTANCE.sendToGame(request);
			}
			MessageDialog.showLoading();
		} else if (key == 24) {
			// 选择一种职业
			int currentIndex = (int) (e.posX / 100.0F);
			int size = 9;
			for (int index = 15; index < 15 + size; index++)
				root.findChild(index).setVisible(false);
			
			root.findChild(15 + currentIndex).setVisible(true);
			root.findChild(21 + currentIndex / 2).setVisible(true);
			loadSelection();
			applyChoice(currentIndex);
		} else if (key == 25) {
			// 随机姓名
			loadSelection();
			OutgoingMessage request = PacketHandler.createPacket(7933);
			request.writeInt(raceId);
			ConnectionManager.INSTANCE.sendToGame(request);
			MessageDialog.showLoading();
		}

	}

	/**
	 * 响应名称请求
	 * @param p
	 */
	final public void onServerReply(Packet p) {
		// A status byte of 0 means the reply carries a name for the text field; otherwise it
		// carries a message shown as a toast. Loading is hidden in both cases, closing what
		// handleKey opened.
		if (p.readByte() == 0)
			((TextField) root.findChild(5)).setText(p.readString());
		else
			ToastQueue.showToast(p.readString());
		MessageDialog.hideLoading();
	}

	@Override
	protected final void draw(Graphics h, int x, int y, int clip) {		
	}

	@Override
	protected final void onSizeChanged(int wh) {

	}

	/**
	 * 创建
	 */
	final public void build() {
		if (layout == null) {
			layout = new SelectionHighlight(this);
			layout.setPosition(32, 230);
			addChild(layout);
		}

		root = ResourceStore.getSprite(10035);
		addChild(root);
		((TextField) root.findChild(5)).setText("");
		setSize(root.getWidth(), root.getHeight());

		if (GameEngine.getScreenHeight() < 500) {
			setPosition(GameEngine.getPlatformLimit() - width / 2, GameEngine.getPlatformFlags() - height / 2 - 10);
		} else {
			setPosition(GameEngine.getPlatformLimit() - width / 2, GameEngine.getPlatformFlags() - height / 2 + 10);
		}
	}

	final public void reset() {
		// 默认选中第一项
		if(root != null){			
			for (int index = 16; index < 24; index++)
				root.findChild(index).setVisible(false);

			root.findChild(15).setVisible(true);
			root.findChild(21).setVisible(true);
		}

		applyChoice(0);
		selectedIndex = 0;
	}

}
