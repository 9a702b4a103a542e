/*
 * Implements a reward panel with three rolling counters, four selectable slots, three running
 * totals and a claim button with a cooldown. On first activation, onActivate builds all child
 * widgets, resets the counters and sends a request keyed by the player. applyInit and
 * readClaimState read server packets into the VIP flags, the Actor's totals, rewardState and the
 * shared cooldown timer. A slot press sends a request, and the reply reaches updateWingResult,
 * which starts the counters and clears lootShown. draw then waits for every counter to stop before
 * it announces the gains. applyInit and onPress index checkBoxes, so they rely on onActivate
 * having run once.
 */
package com.solnonia.reward;

import com.solnonia.KnightGameLogic;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.CountdownTimer;
import com.solnonia.mount.ExchangeHandler;
import com.solnonia.mount.PacketHub;
import com.solnonia.session.GameManager;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextFormatter;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.UiFlags;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class WineSoulRewardPanel extends Widget {

	/**
	 * False while a roll animation is pending. draw sets it back to true once all three counters
	 * stop, and until then onPress ignores slot and close presses.
	 */
	private boolean lootShown;
	/**
	 * These three flags come from applyInit and decide whether checkBoxes 1, 2 and 3 send a
	 * request or show a toast.
	 */
	private boolean redVip;
	private boolean isPurpleSpirit;
	private boolean isSpirit;
	
	// -1：隐藏按钮；0：已领取；1：可领取（需等待倒计时结束）
	private byte rewardState;

	private final PartButton closedButton;
	/**
	 * Stays true until the first onActivate adds the children, so later activations skip
	 * rebuilding the layout.
	 */
	private boolean created;
	private RollingDigits[] wingTypes;
	/**
	 * The four slots stay null until the first onActivate fills them.
	 */
	private SpriteWidget[] checkBoxes;

	private final static int[] wingImageIds = new int[] { 1033, 1031, 1034 };
	private final static int[] wingLevels = new int[] { 0, 1, 2, 0, 1, 2, 0,
			1, 3 };
	private TextPanel spiritButton;
	private TextWidget blueSumLabel;
	private TextWidget purpleSumLabel;
	private TextWidget goldSumLabel;
	
	/**
	 * Shared by onPress, draw, readClaimState, onClaimReply and refreshSoulHint. With rewardState
	 * 1, claiming is only allowed once this timer reports finished.
	 */
	public final CountdownTimer purpleSpiritTimer;

	public WineSoulRewardPanel() {
		super();
		closedButton = new PartButton();
		created = true;
		wingTypes = new RollingDigits[3];
		checkBoxes = new SpriteWidget[4];
		spiritButton = new TextPanel("\u9886\u53d6\u9152\u9b42");
		blueSumLabel = new TextWidget(String.valueOf(0));
		purpleSumLabel = new TextWidget(String.valueOf(0));
		goldSumLabel = new TextWidget(String.valueOf(0));
		purpleSpiritTimer = new CountdownTimer(false);
		// Each counter gets its own image id but the same wingLevels array.
		for (int i = 0; i < wingTypes.length; i++) {
			wingTypes[i] = new RollingDigits(wingImageIds[i], wingLevels);
		}
	}

	/**
	 * Copies the Actor's three rank totals into the labels. It runs after init, after a roll
	 * finishes in draw, and after a claim reply.
	 */
	private void updateSums() {
		Actor player = Actor.getInstance();
		blueSumLabel.setText(String.valueOf(player.soulRank1));
		purpleSumLabel.setText(String.valueOf(player.soulRank2));
		goldSumLabel.setText(String.valueOf(player.soulRank3));
	}

	/**
	 * Packet layout is a success boolean, then three longs, a count byte and that many (byte id,
	 * long amount) pairs. On failure it is a single message string instead. The reads must keep
	 * this order.
	 */
	private void updateWingResult(Packet packet) {
		if (packet.readBoolean()) {
			long wingNum1 = packet.readLong();
			long wingNum2 = packet.readLong();
			long wingNum3 = packet.readLong();
			final byte wingCount = packet.readByte();
			ItemCost[] updateItemCount = new ItemCost[wingCount];
			for (int i = 0; i < wingCount; i++) {
				ItemCost cost = new ItemCost();
				updateItemCount[i] = cost;
				cost.itemId = packet.readByte();
				cost.amount = packet.readLong();
			}
			// 显示所消耗的道具
			if (updateItemCount.length > 0) {
				StringBuilder sb = new StringBuilder(32);
				HtmlTags.appendFont(sb, "\u6d88\u8017\u4e86");
				for (int i = 0; i < updateItemCount.length; i++) {
					final ItemCost cost = updateItemCount[i];
					// The item name is looked up by id in defaultHandler. With two entries the
					// text after the prefix reads like name:5 name:12 with a trailing space.
					final String itemName = (String) PacketHub.defaultHandler.get(cost.itemId);
					sb.append(itemName).append(':').append(cost.amount)
							.append(' ');
				}
				ToastQueue.showToast(sb.toString());
			}
			// The longs are narrowed to int, so only the low 32 bits reach the counters.
			wingTypes[0].setLimit((int) wingNum1);
			wingTypes[1].setLimit((int) wingNum2);
			wingTypes[2].setLimit((int) wingNum3);
			for (int i = 0; i < wingTypes.length; i++) {
				wingTypes[i].start();
			}
			// Clearing lootShown hands completion to draw, which shows the gains once every
			// counter has stopped.
			lootShown = false;
		} else {
			ToastQueue.showToast(packet.readString());
		}

	}

	/**
	 * On success the layout is three flags, three rank longs, then the claim byte and remaining
	 * millis consumed by readClaimState. Otherwise it is a message string.
	 */
	public final void applyInit(Packet packet) {
		// 获取vip信息
		if (packet.readBoolean()) {
			redVip = packet.readBoolean();
			isPurpleSpirit = packet.readBoolean();
			isSpirit = packet.readBoolean();
			final Actor player = Actor.getInstance();
			player.soulRank1 = packet.readLong();
			player.soulRank2 = packet.readLong();
			player.soulRank3 = packet.readLong();
			readClaimState(packet); // 判断是否领取酒魂 剩余时间
			updateSums();
			// Slot 0 always gets overlay index 4 and the extra sprite. Slots 1 to 3 get index 4 +
			// i only when their flag is set, otherwise index i, the same value onActivate assigns.
			checkBoxes[0].setOverlay(1026, 4, 833, 0);
			checkBoxes[0].setSprites(833, 1, -1, -1);
			if (redVip) {
				checkBoxes[1].setOverlay(1026, 5, 833, 0);
				checkBoxes[1].setSprites(833, 1, -1, -1);
			} else {
				checkBoxes[1].setOverlay(1026, 1, 833, 0);
			}
			if (isPurpleSpirit) {
				checkBoxes[2].setOverlay(1026, 6, 833, 0);
				checkBoxes[2].setSprites(833, 1, -1, -1);
			} else {
				checkBoxes[2].setOverlay(1026, 2, 833, 0);
			}
			if (isSpirit) {
				checkBoxes[3].setOverlay(1026, 7, 833, 0);
				checkBoxes[3].setSprites(833, 1, -1, -1);
			} else {
				checkBoxes[3].setOverlay(1026, 3, 833, 0);
			}
		} else {
			ToastQueue.showToast(packet.readString());
		}
	}

	@Override
	public final void onPress(Container container, TouchEvent event) {
		// State 0 shows one toast. State 1 with a finished timer sends the request. State 1 while
		// counting down, or state -1, shows the wait toast.
		if (spiritButton == container) { // 领取酒魂
			if (rewardState != 0) {
				if (rewardState == 1 && purpleSpiritTimer.isFinished()) {
					ExchangeHandler.requestBuyInfo();
				} else {
					ToastQueue.showToast("\u8010\u5fc3\u7b49\u5f85\u8fc7\u51b7\u5374\u65f6\u95f4\u8fc7\u540e\u64cd\u4f5c\uff01");
				}
			} else {
				ToastQueue.showToast("\u4eca\u5929\u7684\u5956\u52b1\u5df2\u7ecf\u9886\u5b8c\uff0c\u8bf7\u660e\u65e5\u518d\u6765\u5149\u4e34\u5427 \u2192_\u2192");
			}
		} else if (lootShown) {
			if (closedButton.equals(container)) {
				setVisible(false);
			} else if (checkBoxes[0] == container) {
				PacketHub.sendRequest8707(Actor.getInstance().key);
			} else if (checkBoxes[1] == container) {
				// Slots 1 to 3 each need their own flag and send a distinct request. Slot 0 needs
				// no flag.
				if (redVip) {
					PacketHub.sendRequest8706(Actor.getInstance().key);
				} else {
					ToastQueue.showToast("\u8bf7\u5145\u503cVIP\u540e\u518d\u4f7f\u7528");
				}
			} else if (checkBoxes[2] == container) {
				if (isPurpleSpirit) {
					PacketHub.sendRequest8705(Actor.getInstance().key);
				} else {
					ToastQueue.showToast("\u8bf7\u5145\u503cVIP\u540e\u518d\u4f7f\u7528");
				}
			} else if (checkBoxes[3] == container) {
				if (isSpirit) {
					PacketHub.sendRequest8704(Actor.getInstance().key);
				} else {
					ToastQueue.showToast("\u8bf7\u5145\u503cVIP\u540e\u518d\u4f7f\u7528");
				}
			}
		}
	}

	@Override
	protected final void draw(Graphics poGraphics, int rx, int ty, int anchor) {
		super.draw(poGraphics, rx, ty, anchor);
		BitmapSprite bg = ResourceFacade.getInstance().findImage(1032);
		if (bg != null) {
			bg.draw(poGraphics, rx, ty, 0);
		}
		if (!lootShown) {
			boolean finished = true;
			// Non-short-circuit &= queries isStopped on every counter each frame.
			for (int wingIndex = 0; wingIndex < wingTypes.length; wingIndex++) {
				finished &= wingTypes[wingIndex].isStopped();
			}
			if (finished) {
				// Setting this first makes the toast and updateSums run once per roll.
				lootShown = true;
				final int blueLoot = wingTypes[0].getLimit();
				final int purpleLoot = wingTypes[1].getLimit();
				final int goldLoot = wingTypes[2].getLimit();
				// For limits 3, 0, 2 the text is the blue line, then <br> and the gold line. Later
				// lines always start with <br>, so a gold-only result begins with a break.
				if (blueLoot > 0 || purpleLoot > 0 || goldLoot > 0) {
					StringBuilder sb = new StringBuilder(64);
					if (blueLoot > 0) {
						HtmlTags.appendColorFont(sb, "\u84dd\u8272\u9152\u9b42 +" + blueLoot,
								"26a7c6");
					}
					if (purpleLoot > 0) {
						sb.append("<br>");
						HtmlTags.appendColorFont(sb, "\u7d2b\u8272\u9152\u9b42 +" + purpleLoot,
								"8021b3");
					}
					if (goldLoot > 0) {
						sb.append("<br>");
						HtmlTags.appendColorFont(sb, "\u91d1\u8272\u9152\u9b42 +" + goldLoot,
								"f5ed0c");
					}
					ToastQueue.showToast(sb.toString());
				}
				updateSums();
			}
		}
		poGraphics.setFont(FontCache.getDefault());
		
		// Three values from GameManager.playerData are drawn on one row at x offsets 68, 218 and
		// 368.
		KnightGameLogic.drawOutlinedString(poGraphics, (String) PacketHub.defaultHandler.get(1) + ":"  + TextFormatter.formatWithUnits(GameManager.playerData.limit), rx + 68, ty + 422, 0, 0, 0xffffffff);
		KnightGameLogic.drawOutlinedString(poGraphics, (String) PacketHub.defaultHandler.get(3) + ":"  + TextFormatter.formatWithUnits(GameManager.playerData.refund), rx + 68 + 150, ty + 422, 0, 0, 0xffffffff);
		KnightGameLogic.drawOutlinedString(poGraphics, (String) PacketHub.defaultHandler.get(2) + ":"  + TextFormatter.formatWithUnits(GameManager.playerData.spent), rx + 68 + 300, ty + 422, 0, 0, 0xffffffff);
		
		// The countdown text appears only while a claim is pending and the timer is still running.
		if (rewardState == 1 && !purpleSpiritTimer.isFinished()) {
			KnightGameLogic.drawOutlinedString(poGraphics, purpleSpiritTimer.toString(), rx + 68
					+ 485, ty + 422, 0, 0, 0xffffffff);
		}
	}

	@Override
	public final void onActivate() {
		// 加载背景图片
		if (created) {
			// The background size fixes the panel size, which the close button position and the
			// full-screen check below depend on.
			BitmapSprite backgroundImage = ResourceFacade.getInstance().getImage(1032);
			setSize(backgroundImage.getImageWidth(),
					backgroundImage.getImageHeight());
			// 关闭按钮
			closedButton.setSize(80, 80);
			// An 80x80 close button sits in the top-right corner.
			closedButton.setPosition(getWidth() - closedButton.getWidth(), 0);
			addChild(closedButton);
			addChild(blueSumLabel);
			addChild(purpleSumLabel);
			addChild(goldSumLabel);
			blueSumLabel.setPosition(270, 42);
			blueSumLabel.color = (Integer) PacketHub.tierColors.get(1);
			purpleSumLabel.setPosition(395, 42);
			purpleSumLabel.color = (Integer) PacketHub.tierColors.get(2);
			goldSumLabel.setPosition(520, 42);
			goldSumLabel.color = (Integer) PacketHub.tierColors.get(3);
			// 领取酒魂

			spiritButton.setSize(85, spiritButton.getHeight());
			spiritButton.setPosition(628, 417);
			addChild(spiritButton);
			for (int i = 0; i <checkBoxes.length; i++) {
				final SpriteWidget checkBox = new SpriteWidget();
				addChild(checkBoxes[i] = checkBox);
			}
			for (int i = 0; i < wingTypes.length; i++) {
				RollingDigits digits = wingTypes[i];
				// Counters are placed 140 pixels apart at x 210, 350 and 490.
				digits.setPosition(210 + 140 * i, 118);
				digits.configure(i + 2);
				digits.disableReverse();
				addChild(digits);
			}
			created = false;
		}
		// The main UI is hidden only when the panel covers the whole screen.
		if (GameEngine.getScreenWidth() <= getWidth()
				&& GameEngine.getScreenHeight() <= getHeight()) {
			MapScene.uiManager.setVisible(false);
		}
		recenter();

		// Every activation resets all four slots to overlay index i, and applyInit later replaces
		// them. Slot i sits at x = 50 + (width + 25) * i.
		for (int i = 0; i < checkBoxes.length; i++) {
			SpriteWidget label = checkBoxes[i];
			label.setSprites(833, 2, 833, 2);
			label.setOverlay(1026, i, 1026, i);
			label.setPosition(50 + (label.getWidth() + 25) * i, 257);
		}
		// Counters reset to zero and stop. Setting lootShown to true keeps draw from announcing
		// stale gains and lets presses through.
		for (int i = 0; i < wingTypes.length; i++) {
			RollingDigits digits = wingTypes[i];
			digits.setLimit(0);
			digits.stop();
		}
		// The button stays hidden until readClaimState reveals it.
		spiritButton.setVisible(false);
		lootShown = true;
		PacketHub.sendRequest8708(Actor.getInstance().key);
	}

	// 读取领取酒魂的状态和剩余时间
	public final void readClaimState(Packet packet) {
		// State -1 hides the button and state 0 shows the claimed text. State 1 sets the claim
		// text only if the timer has already finished, otherwise it leaves the current text.
		rewardState = packet.readByte();
		long remainMillis = packet.readLong();
		purpleSpiritTimer.setRemainingMillis(remainMillis);
		if (rewardState == -1) {
			spiritButton.setVisible(false);
		} else {
			spiritButton.setVisible(true);
			if (rewardState == 0) {
				spiritButton.setTextOnly("\u5df2\u9886\u53d6");
			} else if (rewardState == 1) {
				if (purpleSpiritTimer.isFinished()) { // 判断倒计时
					spiritButton.setTextOnly("\u9886\u53d6\u9152\u9b42");
				}
			}
		}
	}

	@Override
	public final void setShown(boolean visible) {
		// Showing is refused with a toast while UiFlags.flagK is false. Hiding always passes
		// through.
		if (visible && !UiFlags.flagK) {
			ToastQueue.showToast("\u8bf7\u5347\u7ea7\u6216\u505a\u4efb\u52a1\u5f00\u542f\u7cfb\u7edf\uff01");
		} else {
			super.setShown(visible);
		}
	}

	public final void onSlotOneUpdate(Packet packet) {
		// All four slot replies share updateWingResult, so they must use the same packet layout.
		updateWingResult(packet);
	}

	public final void onSlotTwoUpdate(Packet packet) {
		updateWingResult(packet);
	}

	// 更新酒魂领取提醒
	public final void refreshSoulHint() {
		// Entry 3 of cooldownPanel shows in green once the timer has finished, or with the live
		// countdown otherwise. It is hidden when the system is locked or no claim is pending.
		if (UiFlags.flagK && rewardState == 1) {
			final CountdownTimer purpleSpiritTimer = this.purpleSpiritTimer;
			if (purpleSpiritTimer.isFinished()) { // 判断倒计时
				MapScene.uiManager.cooldownPanel.updateEntry(3, true,
						"\u53ef\u9886\u53d6\u9152\u9b42", 0x00ff00);
			} else {
				MapScene.uiManager.cooldownPanel.updateEntry(3,
						true, "\u9886\u53d6\u9152\u9b42\uff1a" + purpleSpiritTimer, -1);
			}
		} else {
			MapScene.uiManager.cooldownPanel.updateEntry(3, false, null, -1);
		}
	}

	public final void onSlotThreeUpdate(Packet packet) {
		updateWingResult(packet);
	}

	public final void onSlotFourUpdate(Packet packet) {
		updateWingResult(packet);
	}

	public final void onClaimReply(Packet packet) {
		// On success a string follows. If it is empty, a boolean and remaining millis follow;
		// otherwise the remaining millis come first and the string is shown as a toast.
		if (packet.readBoolean()) {
			String tipText = packet.readString();
			if (tipText.length() == 0) {
				final boolean removeSoul = packet.readBoolean();
				final long remainMillis = packet.readLong();
				// A false flag marks the day as claimed. A true flag keeps state 1 and only resets
				// the timer, so the button stays usable after the cooldown.
				if (!removeSoul) {
					rewardState = 0;
					spiritButton.setTextOnly("\u5df2\u9886\u53d6");
				}
				purpleSpiritTimer.setRemainingMillis(remainMillis);
			} else {
				final long remainMillis = packet.readLong(); // 剩余时间
				purpleSpiritTimer.setRemainingMillis(remainMillis);
				ToastQueue.showToast(tipText);
			}
			// The totals are refreshed from the Actor, since this reply carries no new totals.
			updateSums();
		} else {
			ToastQueue.showToast(packet.readString());
		}
	}

	public final void onClaimStateUpdate(Packet packet) {
		readClaimState(packet);
	}

	@Override
	public final void onDeactivate() {
		// Six images are unloaded, including the background and overlay sets loaded during
		// activation.
		ResourceFacade.getInstance().unloadImage(1032);
		ResourceFacade.getInstance().unloadImage(1026);
		ResourceFacade.getInstance().unloadImage(1027);
		ResourceFacade.getInstance().unloadImage(1031);
		ResourceFacade.getInstance().unloadImage(1033);
		ResourceFacade.getInstance().unloadImage(1034);

		// The main UI is restored here whether or not onActivate hid it.
		MapScene.uiManager.setVisible(true);
	}
}
