/*
 * Runs the idle-battle panel: a scrolling round log on the left and a stage cell on the right
 * whose layout depends on cellType. initCell(1) builds the setup cell, where the listener classes
 * adjust the round count. initCell(2) builds the running cell with countdown, progress and run
 * buttons. Server packets reach onStartBattle, onRoundStart, onStateReceived and onPrompt, which
 * read the DataReader in a fixed order and update shared fields such as maxRounds, roundsDone,
 * roundNo and battleState. onActivate creates afkBar, afkBarSide, tipPanel and cellNode, so it
 * must run before those packets, and resetBattle restores the defaults.
 */
package com.solnonia.idle;

import com.solnonia.MessageDialog;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.dialog.PopupDialog;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.Toast2;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.EditableText;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

public final class IdleBattleScreen extends Widget {
	/**
	 * Fixed tip text, laid out once into tipLayer and placed at the top of afkBar when onActivate
	 * builds the log.
	 */
	static final String hangUpTips = HtmlTags.sizedColorFont(20, "挂机提示:", "00ffff")+
			HtmlTags.indent(5)+HtmlTags.sizedColorFont(20, "挂机不需要在线,", "ffd384")+
			HtmlTags.indent(5)+HtmlTags.sizedColorFont(20, "挂机通关一次关卡消耗一点体力值,", "ffd384")+
			HtmlTags.indent(5)+HtmlTags.sizedColorFont(20, "请保持背包有足够空间存放战利品,", "ffd384")+
			HtmlTags.indent(5)+HtmlTags.sizedColorFont(20, "关卡星级越高,挂机收入越丰富.", "ffd384");
	/**
	 * Static, so every screen shares it: initCell(2) uses cell sprite 10007 while it is true and
	 * 10005 after startCopy clears it.
	 */
	public static boolean copyMode = true;
	private TextWidget cellTimeLabel;
	/**
	 * Requested round count, changed by the listener classes and by server packets; when a packet
	 * sets it to zero, resumeIdle shows the finished state.
	 */
	int maxRounds;
	/**
	 * Denominator of the progress text "roundNo/roundsDone"; initCell(2) keeps it at least
	 * maxRounds.
	 */
	int roundsDone;
	SpriteWidget btnStop;
	SpriteWidget btnBack;
	SpriteWidget btnCancelAfk;
	private String title;
	TextWidget timeLabel;
	TextWidget costLabel;
	private RichTextView tipLayer = null;
	private RichTextView tipPanel = null;
	int cellType = 0;
	PartPanel cellNode = null;
	private TextPanel unitLayer = null;
	private PartButton upgradeBtn = null;
	private PartButton increaseBtn = null;
	private PartButton maxBtn = null;
	TextField numberInput = null;
	SpriteWidget btnStartAfk = null;
	private SpriteWidget unusedButton = null;
	private SpriteWidget btnCancelAfkRun = null;
	SpriteWidget btnPlus = null;
	/**
	 * Loaded with maxRounds*3*60, matching formatDuration's three minutes per round at sixty per
	 * minute; update draws it into timeLabel.
	 */
	private CountdownTimer afkTimer = new CountdownTimer();
	/**
	 * Server state byte: 1 drives the countdown in update, 2 makes onStartBattle exit the engine,
	 * 3 means resume fields follow, and 0 is the reset value.
	 */
	public byte battleState = 0;
	private RichTextView rewardPanel = new RichTextView();
	/**
	 * Holds running coin and experience totals and the rowY layout cursor across onRoundStart
	 * calls; resetBattle zeroes them.
	 */
	private BattleLog roundState = new BattleLog();
	GridPanel afkBar = null;
	GridPanel afkBarSide = null;
	private boolean finished = false;
	/**
	 * Set when a resumed run still has rounds to replay; while it is set, dispatchTouch swallows
	 * touches and onRoundStart hides Toast2.
	 */
	boolean pendingRoundEnd = false;
	private int stopAtRound = 0;
	private AutoBattleMenu stopTicker = new AutoBattleMenu();
	/**
	 * True once the running cell has been built, which stops a rebuild from reloading the
	 * countdown.
	 */
	boolean waiting = false;
	boolean resumed = false;
	private PartListener decreaseListener = new DecreaseListener(this);
	private PartListener increaseListener = new IncreaseListener(this);
	private PartListener maxListener = new MaxListener(this);
	int confirmState = 0;
	private PartListener okListener = new IdleStateAction(this);
	private PartListener cancelListener = new IdleStatusProbe(this);
	private EditableText sliderListener = new IdleCountInput(this);
	boolean unusedFlag = false;
	ConfirmDialog dialog = new ConfirmDialog();
	ConfirmListener dialogCallback = new IdleDialogCallback(this);
	RichTextView tipPanelTwo = new RichTextView();
	boolean serverFlag = false;
	/**
	 * Count of rounds shown so far; onRoundStart increments it before formatting, and resetBattle
	 * returns it to 0.
	 */
	int roundNo = 0;
	/**
	 * After onStartBattle, the absolute round number at which pendingRoundEnd clears.
	 */
	private int totalRounds = 0;
	/**
	 * Chooses what IdleDialogCallback.onYes does: 3 is set by showTipDialog, and showConfirm
	 * stores whatever action it is given.
	 */
	int dialogAction = 0;


	// Each round takes three minutes.
	public static int formatDuration(int rounds, TextWidget hoursLabel, TextWidget minutesLabel) {
		// Writes hours into the first label and minutes into the second, each zero-padded to two
		// digits, and returns the total minutes. For example, 25 rounds gives 75 minutes, so "01"
		// and "15". Callers pass timeLabel and then costLabel, so 10 rounds yields "00" and "30".
		int totalMinutes = rounds * 3;
		int minutes = totalMinutes % 60;
		int hours = totalMinutes / 60;
		if (minutes > 9)
			minutesLabel.setText(minutes + "");
		else
			minutesLabel.setText("0" + minutes);
		if (hours > 9)
			hoursLabel.setText(hours + "");
		else
			hoursLabel.setText("0" + hours);
		return totalMinutes;
	}

	/**
	 * Uses the shared ConfirmDialog, so a yes answer reaches IdleDialogCallback with action 3.
	 */
	void showTipDialog(String message) {
		dialogAction = 3;
		dialog.showConfirm("温馨提示", message, dialogCallback);
	}

	/**
	 * Lays the text out at the screen width and centres it 5 pixels from the top; tipPanel must
	 * already exist, which onActivate ensures before it calls initCell.
	 */
	private void showHint(String text) {
		FontCache font = FontCache.forSize(20);
		tipPanel.layoutFixedWidth(font, text, width);
		int x = (width - tipPanel.getContentWidth()) / 2;

		tipPanel.setPosition(x, 5);
	}

	/**
	 * Builds a two-line silver/experience summary, blanks child 7 of the cell and puts the summary
	 * at that child's position; the panel is added to the current cellNode on each call.
	 */
	private void showReward(int coins, int level) {
		String rewardText = HtmlTags.sizedColorFont(16, "银币", "ffffff") +
				HtmlTags.sizedColorFont(16, " +" + coins, "ff0000") + "<br>" +
				HtmlTags.sizedColorFont(16, "经验", "ffffff") +
				HtmlTags.sizedColorFont(16, " +" + level, "ff0000") + "<br>";

		rewardPanel.layoutFixedWidth(FontCache.getDefault(), rewardText, 400);

		TextWidget placeholder = (TextWidget) cellNode.findChild(7);
		placeholder.setText("");

		rewardPanel.setPosition(placeholder.getX(), placeholder.getY());
		cellNode.addChild(rewardPanel);
	}



	/**
	 * Detaches the lazily created buttons before releasing the old cell so they can be added to
	 * the next one; cellNode itself stays assigned.
	 */
	private void clearCell() {
		if (cellNode != null) {
			if (btnStartAfk != null)
				cellNode.removeChild(btnStartAfk);
			if (btnPlus != null)
				cellNode.removeChild(btnPlus);
			if (btnCancelAfkRun != null)
				cellNode.removeChild(btnCancelAfkRun);
			cellNode.release();
			removeChild(cellNode);
		}
	}

	/**
	 * Turns the running cell into its finished state: both run buttons are disabled, the
	 * completion hint is shown, and a new cancel button is added whose press is handled in
	 * onPress.
	 */
	void resumeIdle() {
		confirmState = 0;
		if (btnBack != null)
			btnBack.setActive(false);
		if (btnStop != null)
			btnStop.setActive(false);
		finished = false;
		showHint(HtmlTags.sizedColorFont(20, "挂机完成：" + title, "00ffff"));
		btnCancelAfk = new SpriteWidget();
		btnCancelAfk.setSpriteIds(956, 957);
		btnCancelAfk.setOverlay(1072, 1, 1072, 0);
		BitmapSprite cancelBtn = ResourceFacade.getInstance().findImage(956);
		// Centres the button within a 260-pixel span that starts at x 30.
		btnCancelAfk.setPosition((260 - cancelBtn.getWidth()) / 2 + 30, 315);
		cellNode.addChild(btnCancelAfk);
	}

	/**
	 * Reads the title, a count, that many loot strings and then the finished flag. A resume in
	 * state 3 becomes running with a fresh countdown, and the loot list goes into afkBarSide over
	 * child 15 or 9, depending on cellType.
	 */
	public final void onStateReceived(DataReader reader) {
		title = reader.readString();
		String reward = "";
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			reward += HtmlTags.sizedColorFont(16, reader.readString(), "ffffff") + "<br>";
		}
		// With no loot strings the method returns here, leaving the finished flag unread.
		if (reward.length() == 0) {
			return;
		}
		finished = reader.readBoolean();
		if (!isVisible()) {
			setVisible(true);
		}
		// State 3 is the resume state set by onStartBattle; switching it to 1 lets update refresh
		// the countdown.
		if (battleState == 3) {
			battleState = 1;
			showHint(HtmlTags.sizedColorFont(20, "正在挂机：" + title, "00ffff"));
			afkTimer.setRemaining(maxRounds * 3 * 60);
			timeLabel = (TextWidget) cellNode.findChild(2);
			timeLabel.setText(afkTimer.toString());
		}
		tipPanelTwo.layoutFixedWidth(FontCache.getDefault(), reward, 400);
		Logger.log("info: " + reward);
		TextWidget placeholder;
		if(cellType == 1)
			placeholder = (TextWidget) cellNode.findChild(15);
		else
			placeholder = (TextWidget) cellNode.findChild(9);
		placeholder.setText("");
		tipPanelTwo.setPosition(placeholder.getX(), placeholder.getY());
		afkBarSide.addChild(tipPanelTwo);
		afkBarSide.setColumns(10000);
		afkBarSide.setPosition(placeholder.getX(), placeholder.getY());
		afkBarSide.setSize(163, 123);
		cellNode.addChild(afkBarSide);
		MessageDialog.hideLoading();
	}

	@Override
	public final void onPress(Container widget, TouchEvent event) {
		// Only the finished-state cancel button is handled here. resetBattle leaves battleState at
		// 0, so onActivate rebuilds the setup cell, and then the cancel is sent.
		if (widget == btnCancelAfk) {
			resetBattle();
			onActivate();
			waiting = false;
			battleState = 0;
			PacketHandler.sendCancel();
		}
	}

	@Override
	public final void draw(Graphics g, int x, int y, int alpha) {
		BitmapSprite frame = ResourceFacade.getInstance().findImage(947);
		if (frame != null)
			frame.draw(g, x, y, 0);
	}

	public final void setTitle(String t) {
		title = t;
	}

	public final void showConfirm(String text, int action) {
		dialogAction = action;
		PopupDialog popup = new PopupDialog();
		popup.addLeftButton("确定", okListener);
		popup.addRightButton("取消", cancelListener);
		Logger.log("text : " + text);
		popup.showMessage(text);
	}

	@Override
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	@Override
	public final boolean dispatchTouch(TouchEvent event) {
		// For touches inside the panel, a finished active run swallows the touch. A running run
		// shows stopTicker and consumes the touch only in state 1. A pending replay swallows it,
		// and a resumed wait with zero rounds resends stopAtRound. Touches outside the panel go
		// straight to the superclass.
		if (hitTest(event)) {
			if (finished && battleState != 0) {
				return true;
			}
			if (maxRounds != 0 && battleState != 0) {
				Logger.log("isRunTime 0:" + battleState);
				if (!pendingRoundEnd) {
					Logger.log("isRunTime1 :" + battleState);
					if (battleState == 1 && !pendingRoundEnd) {
						stopTicker.showCentered();
						return true;
					}
					Logger.log("isRunTime3 :" + battleState);
					stopTicker.showCentered();
					return false;
				}
				return true;
			}
			if (maxRounds == 0 && stopAtRound != 0 && waiting && resumed) {
				Logger.log("isRunTime4 :" + battleState);
				resetBattle();
				onActivate();
				PacketHandler.sendAction(stopAtRound);
				waiting = false;
				return true;
			}
			// Any other touch inside the panel ends the run locally and hides the screen, then
			// still passes the event on.
			waiting = false;
			resetBattle();
			battleState = 0;
			setVisible(false);
		}
		Logger.log("isRunTime5 :" + battleState);
		return super.dispatchTouch(event);
	}

	@Override
	public final void onActivate() {
		// Widgets are created only when missing, so repeated activations reuse them; resetBattle
		// nulls afkBar and tipLayer so the next activation rebuilds the log.
		setSize(800, 480);
		onUpdate();

		if (afkBar == null) {
			if (tipLayer == null) {
				tipLayer = new RichTextView();
				tipLayer.layoutFixedWidth(FontCache.getDefault(), hangUpTips, 400);
			}
			afkBar = new GridPanel();
			afkBar.setOrientation(1);
			afkBar.addChild(tipLayer);
			afkBar.setColumns(10000);
			afkBar.setPosition(45, 50);
			afkBar.setSize(410, 398);
			addChild(afkBar);
		}
		if (afkBarSide == null) {
			afkBarSide = new GridPanel();
			afkBarSide.setOrientation(1);
		}
		if (tipPanel == null) {
			tipPanel = new RichTextView();
			addChild(tipPanel);
		}
		// State 1 gets the running cell; every other state gets the setup cell.
		if (battleState == 1) {
			initCell(2);
		} else {
			initCell(1);
		}
	}

	/**
	 * Reads the state byte first. Only state 3 carries more fields, read in this order: server
	 * flag, maxRounds, roundsDone, roundNo and the count still to replay.
	 */
	public final void onStartBattle(DataReader reader) {
		MessageDialog.hideAll();
		battleState = reader.readByte();
		if (battleState == 1) {
			showReward(0, 0);
		}
		if (battleState == 2)
			GameEngine.exit();
		else {
			if (battleState == 3) {
				serverFlag = reader.readBoolean();
				maxRounds = reader.readInt();
				roundsDone = reader.readInt();
				roundNo = reader.readInt();
				totalRounds = reader.readInt();
				// Example: roundNo 4 with 3 rounds to replay sets pendingRoundEnd, and totalRounds
				// becomes 7, so onRoundStart clears the flag when roundNo reaches 7.
				if (totalRounds > 0) {
					pendingRoundEnd = true;
				}
				totalRounds += roundNo;
				((TextWidget) cellNode.findChild(8)).setText(roundNo + "/" + roundsDone);
				showReward(0, 0);
				if (maxRounds == 0) {
					resumeIdle();
				}
			}
			afkBar.onLayoutChanged();
		}
	}

	public final void onRoundStart(DataReader reader) {

		// Each packet appends one round block to afkBar. It carries maxRounds (which restarts the
		// countdown), a row count and the rows read by roundState, then a reward code. A
		// non-negative code is followed by stamina, coins, level and voucher, in that order.
		MessageDialog.hideAll();
		if (pendingRoundEnd && Toast2.INSTANCE.isVisible()) {
			Toast2.INSTANCE.hide();
		}
		maxRounds = reader.readInt();
		afkTimer.setRemaining(maxRounds * 60 * 3);
		int count = reader.readInt();
		RichTextView content = new RichTextView();
		RichTextView header = new RichTextView();
		RichTextView titleBar = new RichTextView();
		header.addChild(titleBar);
		// roundNo is incremented before use, so the first round uses index 0 of numerals.
		roundNo++;
		// Round number written with Chinese numerals
		String numberText;
		if (roundNo <= 10) {
			numberText = roundState.numerals[roundNo - 1];
		} else {
			String tens = roundState.numerals[roundNo / 10 - 1];
			int ones = roundNo % 10;
			if (ones == 0) {
				numberText = tens + roundState.numerals[9];
			} else {
				numberText = tens + roundState.numerals[9] + roundState.numerals[ones - 1];
			}
		}
		String HEADER_TEXT = HtmlTags.sizedColorFont(20, "第" + numberText + "轮战斗", "ffffff");
		titleBar.layoutFixedWidth(FontCache.getDefault(), HEADER_TEXT, 400);
		titleBar.setPosition((afkBar.getWidth() - titleBar.getWidth()) / 2, 0);
		ImageWidget divider = new ImageWidget();
		divider.setImageId(1081);
		divider.setPosition(0, titleBar.getY() + titleBar.getHeight() + 1);
		header.addChild(divider);
		header.setSize(afkBar.getWidth(), titleBar.getHeight() + divider.getHeight() + 1);
		content.addChild(header);
		roundState.startX = afkBar.getWidth();
		for (int i = 0; i < count; i++) {
			roundState.addResultRow(content, reader);
		}
		roundState.battleIndex = 0;
		RichTextView bonusLabel = new RichTextView();
		String bonusTitle = HtmlTags.sizedColorFont(16, "    通关奖励：", "ffd384");
		int code = reader.readInt();
		if (code >= 0) {
			int stamina = reader.readInt();
			int coins = reader.readInt();
			int level = reader.readInt();
			bonusTitle += HtmlTags.sizedColorFont(16, "银币：", "ffffff") +
					HtmlTags.sizedColorFont(16, "+" + coins, "ff0000") +
					HtmlTags.sizedColorFont(16, " ,级验：", "ffffff") +
					HtmlTags.sizedColorFont(16, "+" + level, "ff0000");
			roundState.totalCoins += coins;
			roundState.totalLevelExp += level;
			int voucher = reader.readInt();
			// Only one extra reward is shown, and stamina takes precedence over voucher.
			if (stamina > 0) {
				bonusTitle += HtmlTags.sizedColorFont(16, ", ", "ffffff") + HtmlTags.sizedColorFont(16, " 体力：", "f561db") + HtmlTags.sizedColorFont(16, "+" + stamina, "ffffff");
			} else if (voucher > 0) {
				bonusTitle += HtmlTags.sizedColorFont(16, ", ", "ff0000") + HtmlTags.sizedColorFont(16, " 礼券：", "f561db") + HtmlTags.sizedColorFont(16, "+" + voucher, "ffffff");
			}
			bonusLabel.layoutFixedWidth(FontCache.getDefault(), bonusTitle, 400);
			int lastIndex = content.getChildCount();
			// rowY moves past the last row so the bonus line sits below it; it is reset to 0 once
			// the block is placed.
			roundState.rowY = roundState.rowY + content.getY() + content.getChild(lastIndex - 1).getHeight();
			bonusLabel.setPosition(content.getX(), roundState.rowY);
			content.addChild(bonusLabel);
			roundState.addDivider(content);
		}
		int totalHeight = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			totalHeight += content.getChild(i).getHeight();
		}
		content.setSize(afkBar.getWidth(), totalHeight);
		afkBar.addChild(content);
		afkBar.setColumns(10000);
		// panels counts every afkBar child, including the tip text. Above three, the offset equals
		// panels times this block's height minus the bar height: 5 blocks of 150 in a 398 bar
		// scroll up by 352.
		int panels = afkBar.getChildCount();
		int offset = 0;
		if (panels > 3) {
			offset = content.getHeight() * 3 - afkBar.getHeight() + (panels - 3) * content.getHeight();
		} else if (panels == 3) {
			offset = roundState.rowY - afkBar.getHeight();
		}
		afkBar.setScrollPosition(0, -offset);
		roundState.rowY = 0;
		showReward(roundState.totalCoins, roundState.totalLevelExp);
		// Zero rounds left from the server switches the cell to the finished state.
		if (maxRounds == 0) {
			resumeIdle();
		}
		((TextWidget) cellNode.findChild(8)).setText(roundNo + "/" + roundsDone);
		// pendingRoundEnd clears when progress reaches roundsDone or the replay target set in
		// onStartBattle.
		if (roundNo == roundsDone) {
			if (pendingRoundEnd) {
				pendingRoundEnd = false;
			}
		} else if ((roundNo == totalRounds) && pendingRoundEnd) {
			pendingRoundEnd = false;
		}
	}

	public final void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	/**
	 * Rebuilds the right-hand cell from a sprite template and rebinds the label fields to its
	 * children; any type other than 1 or 2 just re-adds the cell that clearCell removed.
	 */
	public final void initCell(int type) {
		this.cellType = type;
		Logger.log("initCell");
		clearCell();
		switch (cellType) {
		case 1: {
			showHint(HtmlTags.sizedColorFont(20, "挂机关卡：" + title, "00ffff"));
			cellNode = ResourceFacade.getInstance().getSprite(10016);
			timeLabel = (TextWidget) cellNode.findChild(2);
			costLabel = (TextWidget) cellNode.findChild(4);
			cellTimeLabel = (TextWidget) cellNode.findChild(6);
			upgradeBtn = (PartButton) cellNode.findChild(13);
			upgradeBtn.setSize(50, 50);
			upgradeBtn.setListener(decreaseListener);
			increaseBtn = (PartButton) cellNode.findChild(10);
			increaseBtn.setSize(50, 50);
			increaseBtn.setListener(increaseListener);
			maxBtn = (PartButton) cellNode.findChild(11);
			maxBtn.setSize(50, 50);
			maxBtn.setListener(maxListener);
			numberInput = (TextField) cellNode.findChild(12);
			numberInput.addListener(sliderListener);
			int stamina = Actor.getInstance().stamina;
			// With stamina under ten, the count starts at the stamina: 4 gives "4", "00" and "12".
			// Otherwise the template's own input text is parsed.
			if (stamina >= 0 && stamina < 10) {
				maxRounds = stamina;
				numberInput.setText(String.valueOf(maxRounds));
				formatDuration(maxRounds, timeLabel, costLabel);
			} else {
				maxRounds = Integer.valueOf(numberInput.getText());
			}
			if (btnStartAfk == null) {
				btnStartAfk = new SpriteWidget();
				btnStartAfk.setSpriteIds(956, 957);
				btnStartAfk.setOverlay(928, 1, 928, 0);
				btnStartAfk.setListener(new StartListener(this));
			}
			SpriteWidget startButton = btnStartAfk;
			startButton.setPosition(100, 315);
			cellNode.addChild(startButton);
			break;
		}
		case 2: {
			if (copyMode) {
				showHint(HtmlTags.sizedColorFont(20, "副本:邪恶飞龙堡", "00ffff"));
				cellNode = ResourceFacade.getInstance().getSprite(10007);
			} else {
				showHint(HtmlTags.sizedColorFont(20, "正在挂机：" + title, "00ffff"));
				cellNode = ResourceFacade.getInstance().getSprite(10005);
			}
			// waiting is true after an earlier build, so a rebuild keeps the remaining time
			// instead of restarting it.
			if (!waiting) {
				afkTimer.setRemaining(maxRounds * 3 * 60);
			}
			timeLabel = (TextWidget) cellNode.findChild(2);
			timeLabel.setText(afkTimer.toString());
			((TextWidget) cellNode.findChild(3)).setText("");
			costLabel = (TextWidget) cellNode.findChild(4);
			costLabel.setText("");
			((TextWidget) cellNode.findChild(5)).setText("");
			cellTimeLabel = (TextWidget) cellNode.findChild(6);
			cellTimeLabel.setText("");
			TextWidget progressLabel = (TextWidget) cellNode.findChild(8);
			if (roundsDone < maxRounds) {
				roundsDone = maxRounds;
			}
			progressLabel.setText("0/" + roundsDone);
			TextWidget lootAnchor = (TextWidget) cellNode.findChild(9);
			lootAnchor.setText("");
			tipPanelTwo.setPosition(lootAnchor.getX(), lootAnchor.getY());
			afkBarSide.addChild(tipPanelTwo);
			afkBarSide.setColumns(10000);
			afkBarSide.setPosition(lootAnchor.getX(), lootAnchor.getY());
			afkBarSide.setSize(163, 123);
			cellNode.addChild(afkBarSide);
			// Run buttons are added only while the run is unfinished; btnStop and btnBack alias
			// the lazily created btnPlus and btnCancelAfkRun.
			if (!finished) {
				if (btnPlus == null) {
					btnPlus = new SpriteWidget();
					btnPlus.setSpriteIds(956, 957);
					btnPlus.setOverlay(1058, 1, 1058, 0);
					btnPlus.setListener(new ConfirmInstantFinishAction(this));
				}
				btnStop = btnPlus;
				btnStop.setPosition(180, 315);
				cellNode.addChild(btnStop);
				if (btnCancelAfkRun == null) {
					btnCancelAfkRun = new SpriteWidget();
					btnCancelAfkRun.setSpriteIds(956, 957);
					btnCancelAfkRun.setOverlay(866, 1, 866, 0);
					btnCancelAfkRun.setListener(new CancelIdleAction(this));
				}
				btnBack = btnCancelAfkRun;
				btnBack.setPosition(30, 315);
				cellNode.addChild(btnBack);
				if (!btnBack.isActive()) {
					btnBack.setActive(true);
				}
				if (!btnStop.isActive()) {
					btnStop.setActive(true);
				}
			}
			// The finished-state cancel button from resumeIdle is removed whenever the running
			// cell is rebuilt.
			if (btnCancelAfk != null && btnCancelAfk.isActive()) {
				btnCancelAfk.setActive(false);
				cellNode.removeChild(btnCancelAfk);
			}
			waiting = true;
			break;
		}
		default:
			break;
		}
		cellNode.setPosition(460, 45);
		addChild(cellNode);
	}

	/**
	 * Shows the server text in the OK/cancel popup with action 2 and re-enables the run buttons
	 * that the ready confirmation disabled.
	 */
	public final void onPrompt(DataReader reader) {
		showConfirm(reader.readString(), 2);
		MessageDialog.hideAll();
		if (btnBack != null) {
			btnBack.setActive(true);
		}
		if (btnStop != null) {
			btnStop.setActive(true);
		}
	}

	/**
	 * Turns copyMode off for every screen, marks the run as running and sends position (0, 2); the
	 * argument only sets waiting.
	 */
	public final void startCopy(boolean setToStart) {
		IdleBattleScreen.copyMode = false;
		battleState = 1;
		waiting = setToStart;
		PacketHandler.sendPosition(0, 2);
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * The defaults "10", "00" and "30" match formatDuration(10). afkBar and tipLayer are nulled so
	 * onActivate rebuilds them, while afkBarSide is only detached, which needs cellNode set
	 * whenever afkBarSide exists.
	 */
	public final void resetBattle() {
		resumed = false;
		waiting = false;
		battleState = 0;
		confirmState = 0;
		finished = false;
		if (numberInput != null) {
			numberInput.setText("10");
		}
		if (timeLabel != null) {
			timeLabel.setText("00");
		}
		if (costLabel != null) {
			costLabel.setText("30");
		}
		if (cellTimeLabel != null) {
			cellTimeLabel.setText("00");
		}
		if (afkBar != null) {
			afkBar.onLayoutChanged();
			afkBar = null;
		}
		if (afkBarSide != null) {
			afkBarSide.onLayoutChanged();
			cellNode.removeChild(afkBarSide);
		}
		if (tipLayer != null) {
			tipLayer.onLayoutChanged();
			tipLayer = null;
		}
		roundNo = 0;

		roundState.rowY = 3;
		roundState.totalCoins = 0;
		roundState.battleIndex = 0;
		roundState.totalLevelExp = 0;
		// Unloads the frame image that draw looks up; draw skips the frame when the lookup returns
		// null.
		ResourceFacade.getInstance().unloadImage(947);
		if (cellNode != null) {
			if (btnCancelAfk != null) {
				btnCancelAfk.setActive(false);
			}

			cellNode.release();
			cellNode.removeChild(btnCancelAfk);
		}
		clearCell();
		if (battleState == 1) {
			showReward(0, 0);
		}
	}

	/**
	 * The round that dispatchTouch resends through sendAction when a resumed wait reaches zero
	 * rounds.
	 */
	public final void setStopRound(int round) {
		stopAtRound = round;
	}

	public final boolean isWaiting() {
		return waiting;
	}

	@Override
	public final void onDeactivate() {
		// Removes the finished-state cancel button only while it is active, the same check
		// initCell(2) makes.
		if (btnCancelAfk != null) {
			if (btnCancelAfk.isActive()) {
				btnCancelAfk.setActive(false);
				cellNode.removeChild(btnCancelAfk);
			}
		}
	}

	// Refreshes the countdown while idling
	@Override
	public final void update(int elapsed) {
		// cellType 2 guarantees timeLabel points at the running cell's child 2.
		super.update(elapsed);
		if (cellType == 2 && battleState == 1) {
			timeLabel.setText(afkTimer.toString());
		}

	}

}
