/*
 * Static entry points that turn numeric button and command codes into UI actions, either opening
 * MapScene screens or sending game requests. Both entry points first hide loginHandler if it is
 * visible. Except for button codes 102 and 106, they also reset the script runner and map
 * movement. Unknown button codes go to toolbar items. onCommand first offers the code to the
 * selected target's tasks, and unmatched commands do nothing.
 */
package com.solnonia;

import com.solnonia.ai.Nameplate;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.countdown.ToolbarItem;
import com.solnonia.data.Actor;
import com.solnonia.idle.IdleScene;
import com.solnonia.mail.MailHandler;
import com.solnonia.mount.SignInHandler;
import com.solnonia.mount.TeamHandler;
import com.solnonia.quest.TaskInfo;
import com.solnonia.session.GameManager;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

public final class UiActionDispatcher {

	private static void closeCurrentPanel() {
		if (MapScene.loginHandler.isVisible()) {
			MapScene.loginHandler.setVisible(false);
		}
	}

	public static void onButtonClick(int reference) {
		closeCurrentPanel();

		// Codes 102 and 159 both open giftPage, but only 159 resets the script and movement first.
		if (reference != 102 && reference != 106) {
			MapScene.scriptRunner.reset();
			MapScene.mapControl.resetMove();
		}

		switch (reference) {
		case 100: {
			MapScene.shopScreen.switchTab(0);
			break;
		}
		case 101: {
			MapScene.spiritScreen.setVisible(true);
			break;
		}
		case 102: {
			MapScene.giftPage.setVisible(true);
			break;
		}
		case 106: {
			SignInHandler.INSTANCE.requestSignInWithType((byte) 2);
			break;
		}
		case 104: {
			MapScene.rankScreen.setVisible(true);
			break;
		}
		case 105: {
			MapScene.zodiacScreen.setVisible(true);
			break;
		}
		case 109: {
			MapScene.guildPanel.setVisible(true);
			break;
		}
		case 111: {
			MapScene.rechargeScreen.setVisible(true);
			break;
		}
		case 151: {
			MapScene.playerPanel.enter(Actor.getInstance().key);
			break;
		}
		case 152: {
			MapScene.signInPanel.setVisible(true);
			break;
		}
		case 153: {

			com.solnonia.mail.MailScreen mailHandler = MailHandler.getInstance();

			mailHandler.setVisible(true);

			break;
		}
		case 154: {

			MapScene.taskPanel.setVisible(true);

			break;
		}
		case 155: {

			MapScene.taskWindow.setVisible(true);

			break;
		}
		case 156: {

			MapScene.arenaTipPage.setVisible(true);

			break;
		}
		case 157: {

			MapScene.buildingPanel.setVisible(true);

			break;
		}
		case 158: {

			MapScene.rechargeScreen.setVisible(true);
			break;
		}
		case 159: {

			MapScene.giftPage.setVisible(true);
			break;
		}
		default: {
			// For any unlisted code, findWidget must yield a ToolbarItem or null; any other widget
			// type makes the cast throw.
			BaseComponent item = (ToolbarItem) MapScene.uiManager
					.findWidget(reference);

			if (item != null) {
				if (item != null) {
					int focusId = item.getComponentId();
					int msgId = item.getGroupId();
					boolean isFocused = item.isFocused();
					System.out.println("被点击的ui是 :" + item.getComponentId()
							+ ",写进的消息类型:" + msgId + ",是否要隐藏:"
							+ isFocused);
					// 写入消息类型并发送返回消息
					if (msgId > 0) {
						OutgoingMessage outgoingMessage = PacketHandler
								.createPacket(7002);
						outgoingMessage.writeInt(msgId);
						ConnectionManager.INSTANCE
								.sendToGame(outgoingMessage);
						MessageDialog.showLoading();
						System.out.println("返回消息==>,写进的消息类型:" + msgId);
					}

					if (isFocused) {
						MapScene.uiManager.toolbar.removeItemById(focusId);
						System.out.println("...........隐藏...........");
					}
				}
				break;
			} else {
				break;
			}
		}
		}
	}

	public static void onCommand(int action) {
		closeCurrentPanel();
		MapScene.scriptRunner.reset();
		MapScene.mapControl.resetMove();

		// A target task in state 1 whose count equals the action claims the command. Packet 1808
		// carries the count, dataCache is shown and the switch is skipped.
		Nameplate nameplate = MapScene.mapControl.getTarget();
		if (nameplate != null) {
			int recordCount = nameplate.buffs.size();
			for (int i = 0; i < recordCount; i++) {
				TaskInfo taskInfo = (TaskInfo) nameplate.buffs.get(i);
				if (taskInfo.state == 1 && taskInfo.count == action) {
					OutgoingMessage outgoingMessage = PacketHandler
							.createPacket(1808);
					outgoingMessage.writeInt(taskInfo.count);
					ConnectionManager.INSTANCE.sendToGame(outgoingMessage);
					GameManager.dataCache.setVisible(true);

					return;
				}
			}
		}
		// Commands reach the switch only when no target task matched. Several codes share a
		// screen, such as 201 and 1016 for taskPanel, or 1017 and 301 for guildPanel.
		switch (action) {
		case 700: {
			MapScene.questPanel.setVisible(true);
			break;
		}
		case 101: {
			MapScene.uiRoot.setMode(2);
			break;
		}
		case 400: {
			MapScene.uiRoot.setMode(3);
			break;
		}
		case 300: {
			MapScene.uiRoot.setMode(0);
			break;
		}
		case 200: {
			MapScene.gemScreen.setVisible(true);
			break;
		}
		case 600: {
			MapScene.loginHandler.playExitEffect();
			break;
		}
		case 500: {
			MapScene.uiRoot.setMode(1);
			break;
		}
		case 1014: {
			MapScene.buildingPanel.setVisible(true);
			break;
		}
		case 1019: {
			MapScene.rechargeScreen.setVisible(true);
			break;
		}
		case 1004: {
			MapScene.itemPanel.sendCopyRequest();
			break;
		}
		case 201:
		case 1016: {
			MapScene.taskPanel.setVisible(true);
			break;
		}
		case 1017:
		case 301: {
			MapScene.guildPanel.setVisible(true);
			break;
		}
		case 1011: {
			// Zero or negative remaining buys show a limit toast instead of the buy confirmation.
			if (Actor.getInstance().remainingBuys <= 0) {
				ToastQueue.showToast("当天购买次数已经达到上限！");
			} else {
				MapScene.uiManager.buyPowerPanel.showBuyConfirm();
			}
			break;
		}
		case 1012: {
			MapScene.rankScreen.setVisible(true);
			break;
		}
		case 601: {
			MapScene.rechargeScreen.setVisible(true);
			break;
		}
		case 1001:
		case 1010: {
			// Repeats the reset already done at the top, so these codes only stop scripts and
			// movement.
			MapScene.scriptRunner.reset();
			break;
		}
		case 100: {
			MapScene.battlePanel.setVisible(true);
			break;
		}
		case 1005: {
			MapScene.exchangePage.setVisible(true);
			break;
		}
		case 1013: {
			TeamHandler teamHandler = TeamHandler.INSTANCE;

			teamHandler.requestRefreshList();

			break;
		}
		case 1015: {
			MapScene.gemScreen.showTab(0);
			break;
		}
		case 1003: {
			MapScene.buildingPanel.setMode(1);
			break;
		}
		case 9101: {
			MapScene.buildingPanel.setMode(0);
			break;
		}
		case 1018:
		case 701:
		case 1002: {
			MapScene.giftPage.setVisible(true);
			break;
		}
		case 800: {
			// While IdleScene.controller is waiting, the bag stays closed and a toast explains
			// why; the reset above has already happened.
			if(IdleScene.controller.isWaiting()){
				ToastQueue.showToast("挂机中，无法进行此操作！");
				return;
			}
			MapScene.bagScreen.setVisible(true);
			break;
		}
		case 801: {
			// Shows dataCache and sends packet 10000 with nothing written into it.
			GameManager.dataCache.setVisible(true);
			ConnectionManager.INSTANCE.sendToGame(PacketHandler.createPacket(10000));
			break;
		}
		case 804: {
			PacketHandler.sendUseItem(9002);
			break;
		}
		case 1006: {
			MapScene.signInPanel.setVisible(true);
			break;
		}
		case 1007: {
			MapScene.arenaTipPage.setVisible(true);
			break;
		}
		case 1009: {
			// Codes 1009 and 1008 open the player panel on the local actor with modes 3 and 2.
			MapScene.playerPanel.enterWithMode(Actor.getInstance().key, 3);
			break;
		}
		case 1008: {
			MapScene.playerPanel.enterWithMode(Actor.getInstance().key, 2);
			break;
		}
		}
	}

}
