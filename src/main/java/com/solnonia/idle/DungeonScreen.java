/*
 * Dungeon entry panel. sendCopyRequest asks the server for a copy's details, and readCopyInfo
 * parses the reply into difficulty buttons, counters and reward icons, adds the matching action
 * buttons and shows the panel. Taps go to onPress, which opens reward details, changes difficulty,
 * enters the copy through sendMove and enterCopyMap, or asks to reset through a ConfirmDialog
 * whose listener calls sendEnterCopy. readState and addMessage handle other replies, and
 * goToTargetMap uses the direction last stored by sendMove. hideMonsters nulls the difficulty
 * buttons, which turns off their counters until readCopyInfo rebuilds them.
 */
package com.solnonia.idle;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.LoadingTransition;
import com.solnonia.login.PacketRouter;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.ItemFactory;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.data.Actor;
import com.solnonia.ai.AiManager;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.html.TextColors;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.Listener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.scene.Scene;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**副本界面*/
public final class DungeonScreen extends Widget implements Listener {
	/** 怪物名称列表*/
	private String[] monsterNames;
	/** 显示怪物图片的id*/
	private int[] monsterSpriteIds;
	/**掉落物品ID列表*/
	private int[] rewardIds;
	/**隐藏怪物id列表*/
	private int[] hiddenMonsterIds;
	/** 显示已经重置副本的次数 */
	private int resetCount;
	/** 可以进入次数 */
	private int maxEntryCount;
	/** 进入次数*/
	private int entryCount;
	/** 当前选中的副本ID */
	int selectedCopyId = 0;
	/** 基础地图ID*/
	private int baseMapId = 0;
	/** 重置副本按钮 */
	private TextPanel resetButton = new TextPanel("重置副本");
	/** 自动战斗按钮 */
	private TextPanel autoBattleButton = new TextPanel("自动战斗");
	/** 进入战斗按钮 */
	private TextPanel enterButton = new TextPanel("进入战斗");
	/** 当前难度 */
	private int difficulty = 0;
	/** 难度按钮数组 */
	private DifficultyButton[] difficultyButtons = new DifficultyButton[2];
	/** 难度名称数组 */
	private String[] difficultyNames = { "一般", "王者" };
	/** 当前难度名称*/
	private String difficultyName = "";
	/** 副本名称 */
	private String copyName = "";
	/** 副本信息 */
	private List messages = new ArrayList();
	/** 副本怪物进度：当前数量 */
	private int killedMonsters = 0;
	/** 总共的怪物数量 */
	private int totalMonsters = 0;
	/** 当前评级 */
	private int currentRating = 0;
	/** 最大评级 */
	private int maxRating = 0;
	/** 怪物组ID */
	private int monsterGroupId = 0;
	/** 战斗是否结束 */
	private boolean battleFinished = false;
	/** 重置副本是否需要花费 */
	private boolean needsResetCost = false;
	/** 最近一次发送的移动方向 */
	public byte moveDirection = -1;

	/** 提示对话框 */
	ConfirmDialog dialogs = new ConfirmDialog();
	/** 重置副本询问提示框监听对象*/
	private ConfirmListener dialogListener = new DungeonEnterListener(this);
	/** 副本地图的范围 */
	int mapRange = 3;
	int extraCount = 4;

	/**
	 * 初始化副本界面，设置背景图片大小
	 */
	public DungeonScreen() {
		// Image 860 is the background; its size becomes the panel size, and draw and onDeactivate
		// use the same id.
		BitmapSprite image = ResourceStore.loadImage(860);
		setSize(image.getImageWidth(), image.getImageHeight());
	}

	/**
	 * Every prompt shown here uses the reset listener, so a yes on any of them sends the reset
	 * request.
	 */
	private void showWarning(String msg) {
		dialogs.showConfirm("温馨提示",
				msg, dialogListener);
	}

	/**
	 * 向服务器发送重置副本请求
	 */
	public static void sendEnterCopy(int copy) {
		// This is static so DungeonEnterListener can call it with its owner's copy id. The loading
		// indicator stays up until MessageDialog.hideAll runs, as readCopyInfo and readState do.
		MessageDialog.showLoading();
		OutgoingMessage msg = PacketRouter.createPacket(1844);

		msg.writeInt(copy);
		ConnectionManager.INSTANCE.sendToGame(msg);
	}

	/** 添加重置副本按钮 */
	private void addResetButton() {
		resetButton.setPosition(415, 408);
		resetButton.setSize(85, resetButton.getHeight());
		addChild(resetButton);
	}

	/** 添加进入战斗按钮 */
	private void addEnterBattleButton() {
		enterButton.setPosition(660, 408);
		enterButton.setSize(85, enterButton.getHeight());
		addChild(enterButton);
	}

	/**
	 * 封装，并向服务器发送移动相应地图的请求信息
	 * @param direction 移动的方向
	 * @param copyId 副本ID
	 */
	public final void sendMove( byte direction, int copyId) {
		// 封装数据
		OutgoingMessage msg = PacketRouter.createPacket(1842);
		msg.writeByte(direction);
		// The direction is stored before the branch, so even a value that sends nothing replaces
		// what goToTargetMap later reads.
		moveDirection = direction;
		// Direction 0 also carries the chosen difficulty, and directions 1 and 2 omit it. For any
		// other value the packet is built but never sent.
		if (direction == 0) {
			msg.writeInt(copyId);
			msg.writeInt(this.difficulty); //难度id
			// The enter button calls this before enterCopyMap, so the id written here is the one
			// saved by an earlier entry.
			msg.writeInt(MapScene.getSavedMapId());
			ConnectionManager.INSTANCE.sendToGame(msg);
		} else if (direction == 1 || direction == 2) {
			msg.writeInt(copyId);
			msg.writeInt(MapScene.getSavedMapId());

			ConnectionManager.INSTANCE.sendToGame(msg);
		}
	}

	/**
	 * 读取服务器返回的副本信息，初始化难度按钮和界面控件
	 * @param reader
	 */
	public final void readCopyInfo(Packet reader) {
		// hideMonsters sets the array to null, so it is recreated here. Both buttons are rebuilt
		// with passed cleared on every reply, before the packet refills them.
		if (difficultyButtons == null) {
			difficultyButtons = new DifficultyButton[2];
		}
		for (int i = 0; i < difficultyButtons.length; i++) {
			difficultyButtons[i] = new DifficultyButton(this, difficultyNames[i]);
			difficultyButtons[i].setPosition(424, i * 49 + 285);
			difficultyButtons[i].difficultyLevel = i;
			difficultyButtons[i].clearPassed();
		}
		// Fields must be read in exactly this order: name, monster count, reward/sprite pairs,
		// difficulty count, four counters, per-difficulty stars and passed flags, difficulty,
		// group id, optional hidden ids, reset count, two ratings, then two flags.
		copyName = reader.readString();
		int monsterCount = reader.readInt();
		monsterNames = new String[monsterCount];
		monsterSpriteIds = new int[monsterCount];
		rewardIds = new int[monsterCount];
		// Each monster sends its reward id first and its sprite id second. monsterNames only gets
		// its length here, which draw uses as the icon count.
		for (int i = 0; i < monsterCount; i++) {
			rewardIds[i] = reader.readInt();
			monsterSpriteIds[i] = reader.readInt();
		}
		int difficultyCount = reader.readInt();
		entryCount = reader.readInt();
		maxEntryCount = reader.readInt();
		totalMonsters = reader.readInt();
		killedMonsters = reader.readInt();
		// Each difficulty supplies a star count and a passed flag for the button at the same
		// index.
		for (int i = 0; i < difficultyCount; i++) {
			difficultyButtons[i].starCount = reader.readInt();
			difficultyButtons[i].passed = reader.readBoolean();
		}
		difficulty = reader.readInt();
		monsterGroupId = reader.readInt();
		System.out.println("------------monsterGroupID =" + monsterGroupId);
		// Hidden monster ids are present only for a positive group id; otherwise hiddenMonsterIds
		// keeps its earlier contents.
		if (monsterGroupId > 0) {
			difficultyName = difficultyNames[difficulty];
			int size = reader.readInt();
			hiddenMonsterIds = new int[size];
			System.out.println("------------sizes =" + size);
			for (int i = 0; i < size; i++) {
				hiddenMonsterIds[i] = reader.readInt();
				System.out.println("------------monsterGrouided[j] =" + hiddenMonsterIds[i]);
			}
		}
		resetCount = reader.readInt();
		currentRating = reader.readInt();
		maxRating = reader.readInt();
		battleFinished = reader.readBoolean();
		needsResetCost = reader.readBoolean();
		// While the battle is unfinished, both difficulty buttons and the enter button are shown,
		// and any reset button left from an earlier reply is removed.
		if (!battleFinished) {
			addChild(difficultyButtons[0]);
			addChild(difficultyButtons[1]);
			addEnterBattleButton();
			if (resetButton.getParent() != null) {
				removeChild(resetButton);
			}
		}
		if (battleFinished) {
			difficultyName = difficultyNames[difficulty];
			// For example, with 3 of 5 monsters killed, 1 of 2 entries used and rating 1 of 3, the
			// second branch applies and both reset and enter are shown. With entries used up but
			// monsters left, only enter remains.
			if (killedMonsters == totalMonsters && entryCount < maxEntryCount
					|| entryCount < maxEntryCount && currentRating == maxRating) {
				addResetButton();
			} else if (killedMonsters >= 0 && entryCount < maxEntryCount
					&& killedMonsters < totalMonsters && currentRating < maxRating) {
				addResetButton();
				addEnterBattleButton();
			} else if (killedMonsters >= 0 && killedMonsters < totalMonsters
					&& currentRating < maxRating) {
				addEnterBattleButton();
				if (resetButton.getParent() != null) {
					removeChild(resetButton);
				}
			} else if (resetButton.getParent() != null) {
				removeChild(resetButton);
			}
		}
		// This closes the loading indicator opened by sendCopyRequest before the panel is centred.
		MessageDialog.hideAll();
		showCentered();
	}

	/**
	 * 处理按钮等控件的触摸事件 
	 * @param container
	 * @param event
	 */
	@Override
	public final void onPress(Container container, TouchEvent event) {
		// When hitTest accepts the event the panel hides, but handling continues below.
		if (hitTest(event))
			super.setVisible(false);
		// 判断点击过怪物显示面板的某个怪物
		if (monsterSpriteIds.length > 0) {
		// The first sprite's size is used for all four hit boxes. They mirror draw's 2x2 grid:
		// columns at 61 and 148 (61 + 87), and rows at 288 and 369.
		BitmapSprite image = ResourceStore.loadImage(monsterSpriteIds[0]);
		if (HitTest.contains((int) event.posX, (int) event.posY, getX() + 61, getY() + 288, image.getImageWidth(),
				image.getImageHeight())) {
			ItemGridPanel.columnLayout.show(Actor.getInstance().key, false,
					rewardIds[0], 0L);
		} else if (rewardIds.length > 1 && HitTest.contains((int) event.posX, (int) event.posY, getX() + 148, getY() + 288, image
				.getImageWidth(), image.getImageHeight())) {
			ItemGridPanel.columnLayout.show(Actor.getInstance().key, false,
					rewardIds[1], 0L);
		} else if (rewardIds.length > 2 && HitTest.contains((int) event.posX, (int) event.posY, getX() + 61, getY() + 369, image
				.getImageWidth(), image.getImageHeight())) {
			ItemGridPanel.columnLayout.show(Actor.getInstance().key, false,
					rewardIds[2], 0L);
		} else if (rewardIds.length > 3 && HitTest.contains((int) event.posX, (int) event.posY, getX() + 148, getY() + 369, image
				.getImageWidth(), image.getImageHeight())) {
			ItemGridPanel.columnLayout.show(Actor.getInstance().key, false,
					rewardIds[3], 0L);
		}
		}
		// 判断选择的难度按钮
		if (container instanceof DifficultyButton) {
			DifficultyButton button = (DifficultyButton) container;
			// Only a difficulty already passed can be selected. The toast text is the same
			// whichever button was pressed.
			if (button.passed) {
				difficulty = button.difficultyLevel;
			} else {
				ToastQueue.showToast("一般难度尚未通关！");

			}
		}
		//判断点击自动战斗按钮
		if (autoBattleButton == container) {
			ToastQueue.showToast("该功能即将开启！");
		} //判断点击进入战斗按钮
		else if (enterButton == container) {
			// The enter request goes out before enterCopyMap overwrites the saved map id.
			sendMove((byte) 0, selectedCopyId);
			enterCopyMap();
		}  //判断点击重置副本按钮
		else if (resetButton == container) {
			if (needsResetCost) {
				// The cost grows by 20 per earlier reset; for example, after 2 resets the prompt
				// shows (2 + 1) * 20 = 60.
				showWarning("重置副本将扣"
						+ ((resetCount + 1) * 20) + "金币或礼券，是否继续？");
			} else {
				showWarning("是否重置副本？");
			}
		}
	}

	/**
	 * 隐藏怪物
	 * 
	 * @param monsterGroupId
	 */
	public final void hideMonsters(Scene scene, int monsterGroupId) {
		// This acts only after at least one kill and while the buttons exist, so it runs at most
		// once per readCopyInfo.
		if (killedMonsters > 0 && difficultyButtons != null) {
			// Hiding needs a stored group from readCopyInfo and a group id between 6001 and 6999.
			if (monsterGroupId > 6000 && monsterGroupId < 7000 && this.monsterGroupId > 0) {
				int len = hiddenMonsterIds.length;
				Entity sprite;
				for (int i = 0; i < len; i++) {
					// Each hidden id is looked up as an entity of type 3 in the scene, and the map
					// view centres on the last one hidden.
					sprite = scene.findSprite(
							(byte) 3, (long) hiddenMonsterIds[i]);
					sprite.setVisible(false);
					if (i == len - 1) {
						MapScene.mapLayer.centerOn(sprite.getX(), sprite.getY());
					}
				}
				System.out.println("-----副本隐藏怪物成功！！！！ ");
			}
			// Dropping the buttons disables the entry counter, the stars and the selection marker
			// in draw and onResize.
			for (int i = 0; i < difficultyButtons.length; i++) {
				difficultyButtons[i] = null;
			}
			difficultyButtons = null;
		}
	}

	@Override
	public final void onAttach(Graphics g, int x, int y) {
		BitmapSprite image = ResourceStore.loadImage( 867);
		image.drawDefault( g, x + 415, y + 275, 135, 111);
	}
	/**
	 * 绘制副本界面
	 */
	@Override
	protected final void draw(Graphics g, int x, int y, int layer) {

		BitmapSprite bsp = ResourceStore.loadImage(860);

		if (bsp != null) {
			// The background is drawn centred on the point given by GameEngine.getPlatformLimit()
			// and getPlatformFlags(), not at x and y.
			int bspX = GameEngine.getPlatformLimit() - bsp.getImageWidth() / 2;
			int bspY = GameEngine.getPlatformFlags() - bsp.getImageHeight() / 2;
			bsp.draw(g, bspX, bspY, 0);
		}
		// 绘制副本名称
		if (copyName.length() > 0) {
			g.setColor(0xffff00);
			// The name is centred over the background width: x + bgWidth/2 - textWidth/2.
			g.drawText(this.copyName, x + bsp.getImageWidth() / 2
					- g.getFont().measureText(copyName) / 2,
					y + 56, 0);
		}
		// 绘制显示怪物图片
		if (monsterNames != null) {
			BitmapSprite image;
			for (int i = 0; i < monsterNames.length; i++) {
				image = ResourceStore.loadImage(this.monsterSpriteIds[i]);
				// Icons fill two per row, 87 pixels apart; for example, i = 3 lands at x + 148, y
				// + 369.
				if (i < 2) {
					image.draw(g, x + 61 + i * 87, y + 288, 0);
				} else {
					image.draw(g, x + 61 + (i - 2) * 87, y + 369, 0);
				}

			}
		}
		// 绘制副本地图的掉落
		for (int i = 0; i < messages.size(); i++) {
			// Each message is placed one line height further down, starting at y + 95.
			ItemFactory message = (ItemFactory) messages.get(i);
			message.paint(g, x + 55, y + 90
							+ (i * g.getFont().getLineHeight() + 5), 0);
		}
		// The entry count is drawn at x + 680 and its label at x + 590; the stars then start from
		// that same x.
		BitmapSprite star;
		// 绘制进入次数：已经进入次数/最大允许进入次数
		int tmpX = x + 680;
		if (difficultyButtons != null) {
			g.setColor(0xcaac6c);
			g.drawText(this.entryCount + "/" + this.maxEntryCount, tmpX, y + 281, 0);
		}
		// 初始化用于绘制”进入次数“的起始x坐标
		tmpX -= 90;
		g.drawText("进入次数：", tmpX, y + 280, 0);
		// 绘制最佳通关评分
		int extraStar = 3;
		int total = extraStar + 0;
		// 加载星图片，绘制总的评级
		star = ResourceStore.loadImage(1060);
		int coord_x = tmpX;
		for (int i = 0; i < total; i++) {
			star.drawFrame( g, coord_x, y + 350, 1, 0);
			coord_x += 36;
		}
		// 绘制最好评级
		g.drawText("最佳通关评分：", tmpX,
				y + 350 - star.getImageHeight(), 0);
		for (int i = 0; difficultyButtons != null && i < difficultyButtons[difficulty].starCount; i++) {
			star.drawFrame( g, tmpX, y + 350, 0, 0);
			tmpX += 36;
		}
	}

	/**
	 * 设置副本面板是否可见
	 * @param shown
	 */
	@Override
	public final void setVisible(boolean shown) {
		super.setVisible(shown);
	}

	@Override
	public final void onActivate() {
		this.addListener(this);
	}

	/**
	 * 读取服务器返回参数，显示提示信息，发送获取副本信息请求
	 * @param reader
	 */
	public final void readState(Packet reader) {
		// A non-empty first string is shown on its own. Otherwise difficultyName takes the first
		// string's value and a second string is read and shown. Both paths then close dialogs and
		// ask for fresh copy info.
		String msg = reader.readString();
		if (msg.length() > 0) {
			ToastQueue.showToast(msg);
		} else {
			this.difficultyName = msg;
			msg = reader.readString();
			ToastQueue.showToast(msg);
		}

		MessageDialog.hideAll();
		sendCopyRequest();
	}

	/** 绘制难度选中标记或副本进度 */
	@Override
	public final void onResize(Graphics g, int x, int y) {
		BitmapSprite bitmap = ResourceStore.loadImage(862);
		// The marker is drawn over the selected difficulty button at offset (20, 11). When the
		// battle is finished, or the marker image is missing, difficulty and progress text are
		// drawn instead.
		if (bitmap != null && (!battleFinished)) {
			if (difficultyButtons != null)
			bitmap.draw( g, difficultyButtons[this.difficulty].getX() + x + 20, difficultyButtons[this.difficulty]
					.getY()
					+ y + 11, 0);
		} else {
			int tmpX = x + 425;
			int tmpY = y + 290;
			g.setColor(0xcaac6c);
			g.drawText("难度：" + difficultyName, tmpX, tmpY, 0);
			g.drawText("当前副本进度", tmpX, tmpY + g
					.getFont().getLineHeight() + 5, 0);
			g.drawText("剩余怪数:", tmpX, tmpY + g.getFont().getLineHeight()
					* 2 + 10, 0);
			if (difficultyButtons != null) {
				g.drawText(this.killedMonsters + "/" + this.totalMonsters,
						x + 510, tmpY + g.getFont().getLineHeight() * 2 + 11, 0);

			}
		}
	}
	/**
	 * 获取要显示的提示消息，添加消息
	 * @param reader
	 */
	public final void addMessage(Packet reader) {
		String copyName = reader.readString();
		String itemName = reader.readString();
		int amount = reader.readInt();
		// The check runs before adding, so the list peaks at six: at six entries the oldest is
		// dropped, then the new one is appended.
		if (messages.size() > 5) {
			messages.remove(0);
		}
		ItemFactory message = new ItemFactory();
		message.layoutAutoWrap(HtmlTags.colorFont(copyName, TextColors.HIGHLIGHT)
				+ (HtmlTags.colorFont("获得：", TextColors.HIGHLIGHT)
				+ (HtmlTags.font(itemName) + 
				HtmlTags.font("x" + amount))));
		messages.add(message);
	}

	@Override
	public final void onDetach() {
	}
	/**
	 * 设置基础地图ID
	 * @param mapId
	 */
	public final void setBaseMapId(int mapId) {
		this.baseMapId = mapId;
	}
	
	/**
	 * 发送获取副本信息的请求
	 */
	public final void sendCopyRequest() {
		MessageDialog.showLoading();
		OutgoingMessage msg = PacketRouter.createPacket(1841);
		msg.writeInt(selectedCopyId);
		ConnectionManager.INSTANCE.sendToGame(msg);
	}
	/**
	 * 设置当前地图ID
	 * @param copyId
	 */
	public final void setSelectedCopyId(int copyId) {
		this.selectedCopyId = copyId;
	}

	/**
	 * 进入副本地图:设置进入地图之前的地图id，隐藏副本面板
	 */
	public final void enterCopyMap() {
		// The script runner is reset only when the chosen copy differs from the base map. The
		// current map id is saved for later sendMove calls.
		if (baseMapId != selectedCopyId){
			MapScene.scriptRunner.reset();
		}
		MapScene.connection.setEnabled(false);
		MapScene.uiManager.setMode((byte) 2);
		MapScene.setSavedMapId(MapScene.getMapId());
		super.setVisible(false);
		// The loading message and AI are enabled only when the copy is not already the current
		// map.
		if (selectedCopyId != MapScene.getMapId()) {
			LoadingTransition.INSTANCE.showMessage("进入副本地图...");	
			AiManager.enabled = true;
		}
	}
	
	/**
	 * 进入目标地图
	 */
	
	public final void goToTargetMap(){
		LoadingTransition.INSTANCE.showMessage("正在进入...");
		int tagerMapID = MapScene.getMapId();
		// Direction 0 moves one map forward. Direction 2 moves forward until the last map of the
		// range, then back; with base 100 and range 3, map 101 goes to 102 and map 102 goes to
		// 101. Other directions keep the current map.
		if( moveDirection == 0 ){
			tagerMapID = tagerMapID +1;
		}else if( moveDirection == 2){
			if(tagerMapID < baseMapId + mapRange -1 ) 
				tagerMapID = tagerMapID+1;
			else if(tagerMapID >= baseMapId + mapRange -1)
				tagerMapID = tagerMapID-1; 
		}
		System.out.println("----------tagerMapID : " +tagerMapID );
		PacketHandler.sendUseItem(tagerMapID);
	}
	@Override
	public final void onDeactivate() {
		// This undoes onActivate's listener, clears per-visit text and releases every image id
		// loaded by this panel and its buttons.
		this.removeListener(this);
		difficultyName = "";
		messages.clear();
		//释放图片
		ResourceStore.releaseImage(867);
		ResourceStore.releaseImage(862);
		ResourceStore.releaseImage(861);
		ResourceStore.releaseImage(952);
		ResourceStore.releaseImage(860);
		ResourceStore.releaseImage(1060);
	}
}
