/*
 * Decides what a tap on a server entry does and applies the choice once it is confirmed.
 */
package com.solnonia.select;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 服务器队列监听
 */
final class ServerEntryListener extends PartListenerAdapter implements ResultListener {
	/**
	 * 所属服务器入口
	 */
	final ServerEntry owner;
	
	/**
	 * 服务器子条目
	 */
	ServerEntry target = null;

	public ServerEntryListener(ServerEntry owner, ServerEntry target) {
		super();
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public final void onPress(Container w, TouchEvent e) {
		// The cases run in this order. A server under maintenance only shows a notice. With a live
		// game connection, a different server asks for confirmation and the dialog calls onResult,
		// while the same server requests the role list when no actors are loaded or shows it when
		// they are. With no connection, onResult(0) runs at once.
		if (!owner.isAvailable()) {
			GameManager.mainMenu.showNotice("服务器维护中，请选择其它服务器进行游戏或稍后再试!");
		} else if (ConnectionManager.INSTANCE.isGameConnected()) {
			if (GameManager.selectedServer.serverId != target.serverId) {
				String msg = HtmlTags.colorFont("你确定要从 ", "ffffff") + HtmlTags.colorFont(GameManager.selectedServer.serverName, "ff0000")
						+ HtmlTags.colorFont(" 切换到 ", "ffffff") + HtmlTags.colorFont(target.serverName, "00ff00") + HtmlTags.colorFont(" 服务器吗？", "ffffff");
				GameManager.mainMenu.showOkCancel(msg, this);
			} else {
				if (Actor.actors.isEmpty()) { // 如果处于选择人物阶段
					// 请求角色列表
					PacketHandler.requestRoleList();
				} else {
					GameManager.battleManager.showRoleList();
					GameManager.dataCache.setVisible(false);
				}
			}
		} else
			onResult(0);

	}

	@Override
	public final boolean onResult(int i) {
		// Only result 0 acts: it makes this entry the selected server and passes its address, port
		// and the saved account to the connection; true is returned either way.
		if (i == 0) {
			GameManager.dataCache.setVisible(true);
			GameManager.selectedServer = owner;
			String gameName = owner.serverName;
			ConnectionManager.INSTANCE.setLoginInfo(owner.address, owner.port, GameManager.saveData.account, GameManager.saveData.password);
		}
		return true;
	}
}
