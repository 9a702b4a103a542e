package com.solnonia.battle2;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.Card;
import com.solnonia.data.Grade;
import com.solnonia.data.Slot;
import com.solnonia.dialog.GiftCallback;
import com.solnonia.dialog.GiftSender;
import com.solnonia.dialog.NumberInputDialog;
import com.solnonia.dialog.PopupDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.RequestHandler;
import com.solnonia.mount.SelectionPackets;
import com.solnonia.session.GameManager;
import com.solnonia.shop2.Item;
import com.solnonia.shop2.ItemCell;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.ProgressBar;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.UiFlags;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.LayoutItem;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ValueBar;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class GeneralScreen extends Widget implements GiftCallback {

	/**
	 * Indexed directly by Actor.camp in showPlayerInfo, so a camp value outside 0..2 throws
	 * ArrayIndexOutOfBoundsException; index 0 is the "none" label.
	 */
	public static final String[] campNames = {
			"无", "圣殿阵营", "条顿阵营"
	};

	/**
	 * One Actor instance shared by every view of another player: enterWithMode overwrites its key
	 * and onDeactivate resets it, so successive foreign profiles reuse the same object.
	 */
	private static final Actor defaultState = new Actor();
	/**
	 * Experience bars that onActivate lays exactly over the holder images (child 100 of the battle
	 * panel and child 116 of the info panel), then disables the holders.
	 */
	private ProgressBar battleStats, infoStats;
	/**
	 * 查看信息
	 */
	private PartPanel infoPanel, battlePanel;
	public final TextPanel itemTab;
	public final TextPanel equipTab;
	public final TextPanel attributeTab;
	/**
	 * Minimum player level for the rebirth button in onPress; while it stays 0, every level
	 * passes.
	 */
	public short minLevel = 0;
	/**
	 * Grade for the displayed player's rank, re-resolved in showPlayerInfo; a null here skips the
	 * bonus fields.
	 */
	private Grade rankInfo = Grade.none;
	private SpriteWidget infoTab, battleTab;
	/**
	 * mainList holds the info tab at index 0 and the battle tab at index 1; battleList holds the
	 * three sub-tabs in listAdapters order, and enterWithMode relies on both orders.
	 */
	private final LayoutContainer battleList, mainList;
	/**
	 * Collects the RewardRecord objects built by readGroup; onGroupsReceived opens a NewEquipPanel
	 * while it is non-empty.
	 */
	ArrayList groupList = new ArrayList(8);
	/**
	 * Empty hosts the size of the attribute panel; tapping the equip or item sub-tab moves the
	 * bag's grid panel into one of them.
	 */
	public final Container equipPanel, itemPanel;
	private ImageWidget levelIcon;
	private ValueBar expBar;
	/**
	 * Static, so it is shared by every instance; resetGeneralList clears it.
	 */
	static final PartGroup sharedTable = new PartGroup();
	private PartButton upgradeButton, rebirthButton, recruitButton, releaseButton;
	/**
	 * Five equipment buttons wired in onActivate: index 0 is battle-panel child 10 (categories
	 * 5-7), 1 is child 13 (category 1), 2 is child 14, 3 is child 11 and 4 is child 12. A slot's
	 * userData holds the Item it shows, or null when empty.
	 */
	private final PartButton[] equipSlots;

	/**
	 * Pairs each sub-tab label with its panel; enterWithMode modes 1, 2 and 3 focus entries 0, 1
	 * and 2.
	 */
	private LayoutItem[] listAdapters;
	/**
	 * buttons
	 */
	private TextPanel unequipAllButton, dismissButton;
	private ViewGroup2 generalList;
	private final RichTextView detailText;
	/**
	 * Dismissal confirmation; both of its buttons report back to onPress, where the left button
	 * sends the dismiss request.
	 */
	private PopupDialog confirmDialog;
	/**
	 * Built once in onActivate from PacketHub.stringTable and null before that; showGeneralDetail
	 * prefixes forces and rates with them.
	 */
	private static String[] forceLabels, statLabels;
	SpriteWidget quickButton;
	/**
	 * The Actor whose fields the panels display and whose key every request carries; it is either
	 * Actor.getInstance() or defaultState.
	 */
	Actor displayState = defaultState;
	/**
	 * Set by resetScreen and cleared by refresh; when true, a battle-tab tap asks the server for
	 * the general list instead of reselecting the first general.
	 */
	private boolean loaded;
	/**
	 * lastItem is the item last tapped in a slot or matched by findEquippedItem; pendingItem is
	 * set by equipItem and cleared when onItemsUpdate arrives.
	 */
	Item lastItem, selectedItem, pendingItem;
	private final CompanionPanel companionList;
	SpriteWidget popupAnchor;
	private final TitleSelectPanel popup;
	/**
	 * Title chosen through applyTitle; onTitleSwitch treats null as "hide title" and otherwise
	 * stores its slot as the player's title id.
	 */
	TitleItem title;
	/**
	 * True after a successful readGeneralInfo; while it is set, loadGeneralState sends no further
	 * profile request.
	 */
	boolean infoReceived;
	/**
	 * The highlighted button in generalList; null before any selection and after resetScreen. Most
	 * packet handlers ignore their packet while it is null.
	 */
	ActionButton selectedGeneral;
	/**
	 * 80x80 button in the screen's top-right corner; tapping it hides the screen before any other
	 * dispatch.
	 */
	private PartButton bottomBar;
	/**
	 * Overlays that copy the image and position of the rebirth and recruit buttons;
	 * setAttributeTabVisible and setBattleTabVisible switch them on and off.
	 */
	private final HighlightPanel trainEffect;
	private final HighlightPanel breakEffect;
	/**
	 * Guards the one-time layout build in onActivate.
	 */
	private volatile boolean firstRun;
	/**
	 * Item-popup listeners with action codes 1, 0, 2 and 3; onPress binds upgradeHandler to the 卸载
	 * action and equipHandler to the 装备 action.
	 */
	public final PartListenerAdapter upgradeHandler;
	public final PartListenerAdapter equipHandler;
	public final PartListenerAdapter dismissHandler;
	public final PartListenerAdapter unequipHandler;

	/**
	 * Creates only the bare widgets. infoPanel, battlePanel, levelIcon, expBar, the buttons and
	 * the equipSlots entries stay null until the first onActivate.
	 */
	public GeneralScreen() {
		bottomBar = new PartButton();
		infoTab = new SpriteWidget();
		battleTab = new SpriteWidget();
		mainList = new LayoutContainer((byte) 1);
		battleList = new LayoutContainer((byte) 1);
		listAdapters = new LayoutItem[3];
		popup = new TitleSelectPanel(this, (byte) 0);
		companionList = new CompanionPanel(this);
		infoStats = new ProgressBar();
		battleStats = new ProgressBar();
		trainEffect = new HighlightPanel(this);
		breakEffect = new HighlightPanel(this);
		equipSlots = new PartButton[5];
		quickButton = new SpriteWidget();
		unequipAllButton = new TextPanel();
		dismissButton = new TextPanel();
		popupAnchor = new SpriteWidget();
		generalList = new ViewGroup2();
		detailText = new RichTextView();
		confirmDialog = new PopupDialog();
		attributeTab = new TextPanel("属性");
		equipTab = new TextPanel("装备");
		itemTab = new TextPanel("道具");
		this.equipPanel = new ViewGroup2();
		this.itemPanel = new ViewGroup2();
		upgradeHandler = new ButtonActionListener(this, 1);
		equipHandler = new ButtonActionListener(this, 0);
		dismissHandler = new ButtonActionListener(this, 2);
		unequipHandler = new ButtonActionListener(this, 3);

		// Makes the first onActivate run the full layout build.
		this.firstRun = true;

		// generalList is a column; selectGeneral stacks its buttons 45 px apart inside it.
		this.generalList.setPosition(6, 90);
		this.generalList.setSize(130, 800);
		this.mainList.setOrigin(215, 10);
	}

	/**
	 * Sends request 8011 for the selected general with the displayed player's key and the card's
	 * special flag and price. With internal true (the unequip-all button, id 0) it is skipped when
	 * nothing is equipped; with internal false (unequipItem) it always goes and carries the given
	 * item id in the playerId argument.
	 */
	private void sendGeneralStatus(long playerId, boolean internal) {
		if (selectedGeneral != null) {
			if (!internal || !selectedGeneral.slot.equipment.isEmpty()) {
				Slot state = selectedGeneral.slot;
				PacketHub.sendRequest8011(displayState.key, state.card.isSpecial, state.card.price, internal, playerId);
			}
		}
	}

	/**
	 * With a button, filters bag panel 10001 to the larger of the slot's and the card's power,
	 * plus the card tier; slot power 30 and card power 45 pass 45. Null turns the filter off.
	 */
	private static void showGeneralBrief(ActionButton button) {
		if (button != null) {
			int remainStep = Math.max(button.slot.power, button.slot.card.power);
			MapScene.bagScreen.setFilter(true, 10001, remainStep, button.slot.card.tier);
		} else {
			MapScene.bagScreen.setFilter(false, 0, 0, 0);
		}
	}

	/**
	 * Clears all five slots and then places each equipped item on the battle-panel child for its
	 * category; categories outside 1-7 get no slot. Unequip-all is enabled only when something is
	 * equipped, dismiss only when nothing is and the card is not special, and both are disabled
	 * for another player's profile or when no general is selected.
	 */
	private void refreshGeneralItems(ActionButton button, boolean isEquipIndex) {
		boolean isYourSelf = Actor.getInstance().key == this.displayState.key;
		PartPanel battle = this.battlePanel;
		if (button != null) {
			for (int i = 0; i < this.equipSlots.length; i++) {
				PartButton slot = this.equipSlots[i];
				slot.userData = null;
				slot.setStyle(-1);
				slot.setImage(-1, PartButton.DEFAULT_STYLE);
				slot.setEnabled(false);
			}
			// Professions 1, 2 and 3 map to images 973, 975 and 974; any other value leaves the
			// previous icon.
			if (1 == button.slot.profession) {
				this.levelIcon.setImageId(973);
			} else if (2 == button.slot.profession) {
				this.levelIcon.setImageId(975);
			} else if (3 == button.slot.profession) {
				this.levelIcon.setImageId(974);
			}

			if (button.slot.equipment.size() > 0) {
				this.unequipAllButton.setEnabled(true);
				this.dismissButton.setEnabled(false);
				for (int j = 0; j < button.slot.equipment.size(); j++) {
					PartButton slot;
					Item o = (Item) button.slot.equipment.get(j);
					if (o != null) {
						if (isEquipIndex) {
							// When refreshing after an item packet, drops each equipped item's
							// pending entry from RequestHandler, keyed by the record id that
							// readItemList stores in expireTime.
							RequestHandler.INSTANCE.remove(o.expireTime);
						}
						switch (o.category) {
							case 1:
								slot = (PartButton) battle.findChild(13);
								slot.userData = o;
								slot.setImage(o.iconId, PartButton.DEFAULT_STYLE);
								slot.setEnabled(true);
								break;
							case 2:
								slot = (PartButton) battle.findChild(14);
								slot.userData = o;
								slot.setImage(o.iconId, PartButton.DEFAULT_STYLE);
								slot.setEnabled(true);
								break;
							case 3:
								slot = (PartButton) battle.findChild(11);
								slot.userData = o;
								slot.setImage(o.iconId, PartButton.DEFAULT_STYLE);
								slot.setEnabled(true);
								break;
							case 4:
								slot = (PartButton) battle.findChild(12);
								slot.userData = o;
								slot.setImage(o.iconId, PartButton.DEFAULT_STYLE);
								slot.setEnabled(true);
								break;
							case 5:
							case 6:
							case 7:
								slot = (PartButton) battle.findChild(10);
								slot.userData = o;
								slot.setImage(o.iconId, PartButton.DEFAULT_STYLE);
								slot.setEnabled(true);
								break;
						}
					}
				}
			} else {
				this.unequipAllButton.setEnabled(false);
				if (!button.slot.card.isSpecial) {
					this.dismissButton.setEnabled(true);
				} else {
					this.dismissButton.setEnabled(false);
				}
			}

			// Runs after the button states above, so viewing another player always ends with both
			// buttons disabled.
			if (!isYourSelf) {
				this.unequipAllButton.setEnabled(false);
				this.dismissButton.setEnabled(false);
			}
		} else {
			this.unequipAllButton.setEnabled(false);
			this.dismissButton.setEnabled(false);
			for (int i = 0; i < this.equipSlots.length; i++) {
				PartButton slot = this.equipSlots[i];
				slot.userData = null;
				slot.setStyle(-1);
				slot.setImage(-1, PartButton.DEFAULT_STYLE);
				slot.setEnabled(false);
			}
		}
	}

	/**
	 * Package-level entry for collaborating classes; sends 8011 with the item id and internal
	 * false, so the empty-equipment check does not apply.
	 */
	static void unequipItem(GeneralScreen screen, long itemId) {
		screen.sendGeneralStatus(itemId, false);
	}

	/**
	 * Sends the title slot, or -1 to hide the title, and records the choice that onTitleSwitch
	 * later reads to pick its message.
	 */
	static void applyTitle(GeneralScreen screen, TitleItem item) {
		if (item != null) {
			SelectionPackets.sendSelection(item.slot);
		} else {
			SelectionPackets.sendSelection(-1);
		}
		screen.title = item;
	}

	static void equipItem(GeneralScreen screen, Item item) {
		if (screen.selectedGeneral != null) {
			byte itemType = item.category;
			byte profession = screen.selectedGeneral.slot.profession;
			// item types 5 to 7 each fit a single profession; higher types fit none
			if (itemType >= 5 && (itemType != 5 || profession != 3) && (itemType != 6 || profession != 2)
					&& (itemType != 7 || profession != 1)) {
				// Example: type 6 on profession 2 passes, type 6 on profession 3 lands here, and
				// types below 5 skip the profession check entirely.
				ToastQueue.showToast("装备职业不符合要求！");
			} else if (item.level <= screen.selectedGeneral.slot.level) {
				// Reached only when the item level does not exceed the general's; item level 30 on
				// a level-35 general proceeds, level 40 falls through to the level toast.
				Card card = screen.selectedGeneral.slot.card;
				// The request carries the card id, special flag and price, false, and the item's
				// record id held in expireTime.
				PacketHub.sendRequest(card.cardId, card.isSpecial, card.price, false, item.expireTime);
				// Remembered until the next onItemsUpdate clears it.
				screen.pendingItem = item;
			} else {
				ToastQueue.showToast("武将等级不够！");
			}
		}
	}

	private static void setupPopupLayout(ItemGridPanel panel) {
		panel.setOrientation(1);
		panel.setPosition(18, 10);
		panel.setSize(270, 325);
		// Lays out the re-parented bag grid in the 270x325 area at (18, 10) of its host, passing
		// the maximum int as the first limit.
		panel.layoutItems(Integer.MAX_VALUE, 3, 10, 10);
	}

	/**
	 * With a slot, fills fields 64-68 of sprite 10002 and fields 18-33 of sprite 10003, the
	 * experience bar, the star bar and the description. With null, blanks those same ranges and
	 * sets the star bar to -1.
	 */
	private void showGeneralDetail(Slot state) {
		if (state != null) {
			ResourceFacade resources = ResourceFacade.getInstance();
			PartPanel panel = resources.getSprite(10002);
			((TextWidget) panel.findChild(64)).setText("" + (int) state.level);
			((TextWidget) panel.findChild(65)).setText((String) PacketHub.textTable.get(state.profession));
			((TextWidget) panel.findChild(66)).setText((String) PacketHub.unusedTable.get(state.rank));
			((TextWidget) panel.findChild(67)).setText(state.power + "");
			((TextWidget) panel.findChild(68)).setText(state.typeName);
			panel.findChild(69);
			// Exp and expMax are widened to long for the progress bar.
			this.battleStats.setProgress((long) state.exp, (long) state.expMax);
			RichTextView detailText = this.detailText;
			String description = state.description;
			// The font colour is the hex text that Integer.toHexString gives for this int, i.e.
			// its unsigned two's-complement form, since the value is negative.
			String nameB = " fcolor=" + Integer.toHexString(-16738048);
			detailText.layoutWithWidth(300, "<font fsize=12" + nameB + ">" + description);
			this.expBar.setValue(state.starLevel);
			this.expBar.setFlashing(false);
			resources = ResourceFacade.getInstance();
			panel = resources.getSprite(10003);
			((TextWidget) panel.findChild(18)).setText(state.attack + "");
			((TextWidget) panel.findChild(19)).setText(state.defense + "");
			((TextWidget) panel.findChild(20)).setText(state.intellect + "");
			((TextWidget) panel.findChild(21)).setText(state.agility + "");
			((TextWidget) panel.findChild(22)).setText(state.health + "");
			((TextWidget) panel.findChild(23)).setText(state.soldierType + "");
			// Packs the non-zero forces to the front of forceTexts; forces {0, 5, 0, 8} give
			// forceLabels[1]+"5", then forceLabels[3]+"8", then "". forceTexts must hold every
			// non-zero entry, and only the first three are shown.
			int count = 0;
			for (int i = 0; i < state.forces.length; i++) {
				if (state.forces[i] != 0) {
					state.forceTexts[count] = forceLabels[i] + state.forces[i];
					count += 1;
				}
			}
			// Blanks the rest so stale text from a previously shown general does not remain. The
			// rates below are in tenths of a percent: 125 displays as "12.5%".
			for (int i = count; i < state.forceTexts.length; i++) {
				state.forceTexts[i] = "";
			}
			((TextWidget) panel.findChild(24)).setText(state.forceTexts[0]);
			((TextWidget) panel.findChild(25)).setText(state.forceTexts[1]);
			((TextWidget) panel.findChild(26)).setText(state.forceTexts[2]);
			((TextWidget) panel.findChild(27)).setText(statLabels[0] + (float) state.rates[0] / 10f + "%");
			((TextWidget) panel.findChild(28)).setText(statLabels[1] + (float) state.rates[1] / 10f + "%");
			((TextWidget) panel.findChild(29)).setText(statLabels[2] + (float) state.rates[2] / 10f + "%");
			((TextWidget) panel.findChild(30)).setText(statLabels[3] + (float) state.rates[3] / 10f + "%");
			((TextWidget) panel.findChild(31)).setText(statLabels[4] + (float) state.rates[4] / 10f + "%");
			((TextWidget) panel.findChild(32)).setText(statLabels[5] + (float) state.rates[5] / 10f + "%");
			((TextWidget) panel.findChild(33)).setText(statLabels[6] + (float) state.rates[6] / 10f + "%");
		} else {
			// The star bar gets -1 here, while the loaded branch shows starLevel.
			this.expBar.setValue(-1);
			ResourceFacade resources = ResourceFacade.getInstance();
			PartPanel panel = resources.getSprite(10002);
			for (int i = 64; i <= 69; i++) {
				((TextWidget) panel.findChild(i)).setText("");
			}
			resources = ResourceFacade.getInstance();
			panel = resources.getSprite(10003);
			for (int i = 18; i <= 33; i++) {
				((TextWidget) panel.findChild(i)).setText("");
			}
			this.detailText.onLayoutChanged();
		}
	}

	/**
	 * Reads the general's data in the exact server order; a field read out of order shifts every
	 * later read. The force and rate counts come from the slot's array lengths (ints for forces,
	 * shorts for rates).
	 */
	private static void readGeneralData(Slot state, Packet packet) {
		state.exp = packet.readInt();
		state.expMax = packet.readInt();
		state.level = packet.readShort();
		state.profession = packet.readByte();
		state.rank = packet.readByte();
		state.power = packet.readInt();
		state.typeName = packet.readString();
		state.description = packet.readString();
		state.attack = packet.readInt();
		state.defense = packet.readInt();
		state.intellect = packet.readInt();
		state.agility = packet.readInt();
		state.health = packet.readInt();
		state.soldierType = packet.readString();
		for (int j = 0; j < state.forces.length; j++) {
			state.forces[j] = packet.readInt();
		}
		for (int i2 = 0; i2 < state.rates.length; i2++) {
			state.rates[i2] = packet.readShort();
		}
	}

	/**
	 * Fills info-panel fields 200-218 from the actor and its Grade; null blanks 200-219 instead.
	 */
	private void showPlayerInfo(Actor playerData) {
		if (playerData != null) {
			this.rankInfo = Grade.byIndex(playerData.rank);
			PartPanel panel2 = this.infoPanel;
			((TextWidget) panel2.findChild(200)).setText(campNames[playerData.camp]);
			((TextWidget) panel2.findChild(201)).setText((String) PacketHub.textTable.get(playerData.profession));
			((TextWidget) panel2.findChild(202)).setText(playerData.level + "");
			((TextWidget) panel2.findChild(203)).setText("" + playerData.guildName);
			((TextWidget) panel2.findChild(204)).setText(playerData.fame + "");
			((TextWidget) panel2.findChild(205)).setText(playerData.charm + "");
			((TextWidget) panel2.findChild(206)).setText(playerData.popularity + "");
			// Bonus fields are written only when the rank resolves to a Grade. Crit and dodge are
			// in hundredths, so 250 shows "2.5%".
			if (this.rankInfo != null) {
				((TextWidget) panel2.findChild(207)).setText(this.rankInfo.bonusType + "");
				((TextWidget) panel2.findChild(208)).setText(this.rankInfo.flag + "");
				TextWidget textWidget = (TextWidget) panel2.findChild(209);
				// The grade name's colour is looked up in tierColors by the grade's extraBonus.
				textWidget.color = (Integer) PacketHub.tierColors.get(this.rankInfo.extraBonus);
				textWidget.setText(this.rankInfo.gradeName);
				((TextWidget) panel2.findChild(210)).setText((int) this.rankInfo.attackBonus + "");
				((TextWidget) panel2.findChild(211)).setText((int) this.rankInfo.defenseBonus + "");
				((TextWidget) panel2.findChild(212)).setText((int) this.rankInfo.hpBonus + "");
				((TextWidget) panel2.findChild(213)).setText((int) this.rankInfo.speedBonus + "");
				((TextWidget) panel2.findChild(214)).setText((float) this.rankInfo.critBonus / 100 + "%");
				((TextWidget) panel2.findChild(215)).setText((float) this.rankInfo.dodgeBonus / 100 + "%");
			}
			((TextWidget) panel2.findChild(216)).setText(playerData.rankPoints + "");
			// Shows the next grade's minimum score, e.g. rank 3 shows byIndex(4).minScore, and "0"
			// when there is no next grade.
			Grade rankX = Grade.byIndex(playerData.rank + 1);
			if (rankX != null) {
				((TextWidget) panel2.findChild(217)).setText(rankX.minScore + "");
			} else {
				((TextWidget) panel2.findChild(217)).setText("0");
			}
			((TextWidget) panel2.findChild(218)).setText(playerData.merit + "");
			panel2.findChild(219);
			this.infoStats.setProgress((long) playerData.exp, (long) playerData.expMax);
		} else {
			PartPanel panel2 = this.infoPanel;
			for (int i = 200; i <= 219; i++) {
				((TextWidget) panel2.findChild(i)).setText("");
			}
		}
	}

	/**
	 * Returns the equipped item with the same category as matchItem and also records it in
	 * lastItem; returns null when matchItem is null or no slot matches. onPress uses it to offer a
	 * swap.
	 */
	private Item findEquippedItem(Item matchItem) {
		Item equippedItem;
		for (int i = 0; i < this.equipSlots.length; i++) {
			equippedItem = (Item) this.equipSlots[i].userData;
			if (equippedItem != null && matchItem != null && equippedItem.category == matchItem.category) {
				this.lastItem = equippedItem;
				return equippedItem;
			}
		}
		return null;
	}

	/**
	 * Requests the profile (7805) and blanks the info panel until readGeneralInfo fills it;
	 * skipped once infoReceived is set.
	 */
	private void loadGeneralState(long playerId) {
		if (!this.infoReceived) {
			PacketHub.sendRequest7805(playerId);
			this.showPlayerInfo(null);
		}
	}

	/**
	 * Restacks every button at y = i * 45 (the third at 90), then selects the button at index,
	 * applies its bag filter and loads or shows its detail. Does nothing on an empty list; index
	 * must lie within the list.
	 */
	private void selectGeneral(int index) {
		if (this.generalList.getChildCount() > 0) {
			int i = 0;
			while (true) {
				if (i < this.generalList.getChildCount()) {
					((ActionButton) this.generalList.getChild(i)).setPosition(0, i * 45);
					i += 1;
				} else {
					ActionButton btn = (ActionButton) this.generalList.getChild(index);
					btn.setSelected(true);
					this.selectedGeneral = btn;
					showGeneralBrief(btn);
					this.refreshSelectedGeneral();
					break;
				}
			}
		}
	}

	/**
	 * Clears the static sharedTable and relayouts the general list.
	 */
	private void resetGeneralList() {
		sharedTable.clear();
		this.generalList.onLayoutChanged();
		this.generalList.requestLayout();
	}

	/**
	 * Returns the screen to a blank state: sub-tabs off, slots enabled and emptied, no selection,
	 * and empty detail and item views. It also sets loaded and clears infoReceived so the next
	 * info-tab tap requests the profile again. onActivate and onDeactivate both call it.
	 */
	private void resetScreen() {
		this.dismissButton.setEnabled(false);
		this.companionList.reset();
		this.loaded = true;
		this.infoReceived = false;
		this.resetGeneralList();
		this.equipTab.setEnabled(false);
		this.itemTab.setEnabled(false);
		for (int i = 0; i < this.equipSlots.length; i++) {
			PartButton slot = this.equipSlots[i];
			slot.setEnabled(true);
			slot.userData = null;
		}
		this.selectedGeneral = null;
		this.lastItem = null;
		this.showGeneralDetail(null);
		this.refreshGeneralItems(null, false);
		MapScene.uiManager.setVisible(true);
	}

	/**
	 * The first time a general is shown its detail is not loaded: this sends the card's request
	 * and blanks the panels, and onGeneralLoaded fills them later. After that the cached slot data
	 * is shown.
	 */
	private void refreshSelectedGeneral() {
		if (this.selectedGeneral != null) {
			Slot state = this.selectedGeneral.slot;
			if (!this.selectedGeneral.detailLoaded) {
				PacketHub.sendRequest(state.card.cardId, state.card.isSpecial, state.card.price);
				this.showGeneralDetail(null);
				this.refreshGeneralItems(null, false);
			} else {
				this.showGeneralDetail(state);
				this.refreshGeneralItems(this.selectedGeneral, false);
			}
		}
	}

	/**
	 * Stores the received title id on the local actor; only a positive id shows a toast, which
	 * embeds a png tag for that id.
	 */
	public static void onMedalNumberReceived(Packet inputStream) {
		int titleId = inputStream.readInt();
		Actor.getInstance().titleId = titleId;
		if (titleId > 0) {
			String prefix = HtmlTags.font("获得华丽称号：");
			String image = "<png id=" + titleId + ">";
			ToastQueue.showToast(prefix + image);
		}
	}

	/**
	 * Packet layout: byte count, int general id, then per item a long record id, a byte category
	 * and an int icon. The equipment list is cleared first so it mirrors the packet, and the
	 * caller must ensure selectedGeneral is non-null.
	 */
	private void readGeneralItems(Packet packet) {
		ArrayList items = this.selectedGeneral.slot.equipment;
		items.clear();
		byte itemCount = packet.readByte();
		int generalId = packet.readInt();
		for (int i = 0; i < itemCount; i++) {
			long recordId = packet.readLong();
			// Items come from the displayed actor's store, keyed by record id and general id.
			Item item = this.displayState.itemStore.getOrCreateItem(recordId, generalId);
			item.category = packet.readByte();
			item.iconId = packet.readInt();
			items.add(item);
		}
	}

	/**
	 * A zero leading count means no group and nothing more is read for it. Otherwise the packet
	 * carries name, long, kind, count item records and a trailing title string. Items come from
	 * the local actor's store.
	 */
	private void readGroup(Packet inputStream) {
		int i2 = 0;
		byte count = inputStream.readByte();
		if (count != 0) {
			String title = inputStream.readString();
			long gid = inputStream.readLong();
			byte kind = inputStream.readByte();
			RewardRecord group = new RewardRecord(this, (byte) 0);
			group.name = title;
			group.timestamp = gid;
			group.type = kind;
			while (i2 < count) {
				int dropId = inputStream.readInt();
				String title1 = inputStream.readString();
				long playerId = inputStream.readLong();
				byte state = inputStream.readByte();
				byte price = inputStream.readByte();
				int desc = inputStream.readInt();
				Item item = Actor.getInstance().itemStore.getOrCreateItem(playerId, dropId);
				item.label = title1;
				item.expireTime = playerId;
				item.grade = state;
				item.priority = price;
				item.iconId = desc;
				group.items.add(item);
				i2 += 1;
			}
			group.title = inputStream.readString();
			this.groupList.add(group);
		}
	}

	/**
	 * Each entry has 13 fields in fixed order. An entry whose leading int is 10006 moves an item
	 * out of the local store into the selected general's equipment, replacing the one of the same
	 * category. Any other entry takes the same-category item out of the equipment, or a new Item,
	 * and puts it into the store under that leading int.
	 */
	private void readItemList(Packet packet) {
		Actor playerData = Actor.getInstance();
		int itemNumber = packet.readInt();
		for (int i = 0; i < itemNumber; i++) {
			Item item2;
			int monsterId = packet.readInt();
			String title = packet.readString();
			byte style = packet.readByte();
			int price = packet.readInt();
			long playerId = packet.readLong();
			short heroId = packet.readShort();
			short minLevel = packet.readShort();
			byte quality = packet.readByte();
			boolean bindStatus = packet.readBoolean();
			int skillId = packet.readInt();
			byte actionCode = packet.readByte();
			short stepCost = packet.readShort();
			int slotIndex = packet.readInt();
			if (10006 == monsterId) {
				// Removed from the store before being attached to the general, so the item is held
				// in one place at a time.
				item2 = playerData.itemStore.removeItem(playerId);
				if (this.selectedGeneral != null) {
					ArrayList itemList = this.selectedGeneral.slot.equipment;
					for (int count = 0; count < itemList.size(); count++) {
						if (((Item) itemList.get(count)).category == style) {
							itemList.remove(count);
							break;
						}
					}
					// Appended after the same-category item is dropped; when none matched, it is
					// simply appended.
					itemList.add(item2);
				}
				item2.label = title;
				item2.category = style;
				item2.price = price;
				item2.expireTime = playerId;
				item2.state = heroId;
				item2.level = minLevel;
				item2.priority = quality;
				item2.tradable = bindStatus;
				item2.quantity = skillId;
				item2.grade = actionCode;
				item2.order = stepCost;
				item2.iconId = slotIndex;
			} else {
				Item item;
				// The labelled block leaves item as the equipment entry removed for this category;
				// when none is found it falls out with item null, and a fresh Item is created
				// below.
				l2:
				{
					if (this.selectedGeneral != null) {
						ArrayList itemList = this.selectedGeneral.slot.equipment;
						int count = 0;
						while (true) {
							if (count >= itemList.size()) {
								break;
							}
							item2 = (Item) itemList.get(count);
							if (item2.category == style) {
								item = (Item) itemList.remove(count);
								break l2;
							}
							count++;
						}
					}
					item = null;
				}
				if (item == null) {
					item = new Item();
				}
				item.label = title;
				item.category = style;
				item.price = price;
				item.expireTime = playerId;
				item.state = heroId;
				item.level = minLevel;
				item.priority = quality;
				item.tradable = bindStatus;
				item.quantity = skillId;
				item.grade = actionCode;
				item.order = stepCost;
				item.iconId = slotIndex;
				// The store key is the entry's leading int.
				playerData.itemStore.putItem(monsterId, item);
			}
		}
		// The bag view is refreshed once after all entries rather than per entry.
		MapScene.bagScreen.refresh();
	}

	/**
	 * Mode 0: info tab, with a profile request if not yet received.
	 */
	public final void enter(long playerId) {
		this.enterWithMode(playerId, 0);
	}

	/**
	 * Shows the screen and chooses the displayed player. Mode 0 loads the profile, and modes 1-3
	 * open the battle tab on sub-tab 0-2; other modes only set the player. super.setVisible is
	 * required because this class's own setVisible(true) calls back into this method.
	 */
	public final void enterWithMode(long playerId, int mode) {
		int slot = 0;
		super.setVisible(true);
		if (this.isVisible()) {
			if (Actor.getInstance().key == playerId) {
				slot = 1;
			}
			// The equipment and item sub-tabs are usable only on the local player's own profile.
			this.equipTab.setEnabled(slot != 0);
			this.itemTab.setEnabled(slot != 0);
			if (slot != 0) {
				this.displayState = Actor.getInstance();
			} else {
				this.displayState = defaultState;
				// The shared defaultState takes the other player's key so later requests and
				// replies address that player.
				this.displayState.key = playerId;
			}
			switch (mode) {
				case 0:
					this.loadGeneralState(this.displayState.key);
					this.mainList.focusAtIndex(0);
					this.battleList.focusAtIndex(0);
					break;
				case 1:
					this.mainList.focusAtIndex(1);
					this.battleList.focusItem(this.listAdapters[0], null);
					break;
				case 2:
					this.mainList.focusAtIndex(1);
					this.battleList.focusItem(this.listAdapters[1]);
					break;
				case 3:
					this.mainList.focusAtIndex(1);
					this.battleList.focusItem(this.listAdapters[2]);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Updates the social counters and redraws only when the gift concerns the player currently
	 * displayed.
	 */
	@Override
	public final void onGift(long playerId, int charm, int popularity, int fame) {
		if (this.displayState.key == playerId) {
			this.displayState.charm = charm;
			this.displayState.popularity = popularity;
			this.displayState.fame = fame;
			this.showPlayerInfo(this.displayState);
		}
	}

	/**
	 * Requires item.level not above the player's level. Routes categories 22, 27, 28/30, 32, 33
	 * and 24-26 to their requests, and 21 to the selected general; other categories send nothing.
	 */
	public final void useItem(Item item) {
		byte repeatValue = 1;
		if (item != null) {
			byte type = item.category;
			Actor me = Actor.getInstance();
			boolean levelValid = item.level <= me.level;
			if (levelValid) {
				// Items whose state is not 1 take their count from the shared number dialog,
				// otherwise 1.
				if (item.state != 1) {
					NumberInputDialog numberInputDialog = NumberInputDialog.INSTANCE;
					// The cast keeps the low byte, so an entered 200 becomes -56.
					repeatValue = (byte) numberInputDialog.getValue();
				}
				switch (type) {
					case 22:
						PacketHub.sendRequest(me.key, item.expireTime, repeatValue);
						break;
					case 27:
						PacketHub.sendRequest(me.key, item.expireTime);
						break;
					case 28:
					case 30:
						PacketHub.sendRequest8044(me.key, item.expireTime);
						break;
					case 32:
						PacketHub.sendRequest8047(item.expireTime, repeatValue);
						break;
					case 33:
						PacketHub.sendRequest8046(item.expireTime);
						break;
					default:
						// Categories 24-26 share one request and need no selected general.
						if (type >= 24 && type <= 26) {
							PacketHub.sendRequest8038(me.key, item.expireTime, repeatValue);
						} else if (this.selectedGeneral != null) {
							switch (type) {
								case 21:
									Slot state = this.selectedGeneral.slot;
									// Blocks experience cards when the general is at or above the
									// player's level with full exp: player 50 with general 50 at
									// 1000/1000 is refused, while 900/1000 is still allowed.
									if (this.selectedGeneral.slot.level >= me.level && this.selectedGeneral.slot.exp >= this.selectedGeneral.slot.expMax) {
										ToastQueue.showToast("副将等级不能超过主将，不能再使用经验卡。");
									} else if (!state.card.isSpecial) {
										PacketHub.sendRequest(state.card.cardId, state.card.isSpecial, state.card.price, item.expireTime, repeatValue);
									} else {
										ToastQueue.showToast("不能用到主将身上！");
									}
							}
						}
				}
			} else {
				ToastQueue.showToast("角色等级不足！");
			}
		}
	}

	/**
	 * Status byte 0 is followed by the profile fields in this order; any other value carries only
	 * an error string.
	 */
	public final void readGeneralInfo(Packet packet) {
		byte status = packet.readByte();
		if (status == 0) {
			infoReceived = true;
			this.displayState.label = packet.readString();
			this.displayState.camp = packet.readByte();
			this.displayState.profession = packet.readByte();
			this.displayState.level = packet.readShort();
			this.displayState.exp = packet.readInt();
			this.displayState.expMax = packet.readInt();
			this.displayState.guildName = packet.readString();
			this.displayState.rank = packet.readByte();
			this.displayState.rankPoints = packet.readInt();
			this.displayState.merit = packet.readInt();
			this.displayState.fame = packet.readInt();
			this.displayState.charm = packet.readInt();
			this.displayState.popularity = packet.readInt();
			this.showPlayerInfo(this.displayState);
		} else {
			String errorMsg = packet.readString();
			ToastQueue.showToast(errorMsg);
		}
	}

	@Override
	public final void onPress(Container view, TouchEvent event) {
		ItemGridPanel itemGridPanel;
		Item mappedItem;
		Actor playerData = Actor.getInstance();
		boolean isEquipTab = false;
		if (bottomBar.equals(view)) {
			this.setVisible(false);
			return;
		}
		if (playerData.key == this.displayState.key) {
			isEquipTab = true;
		}
		PartButton activeButton = mainList.getFocused().widget;

		if (this.infoTab.equals(activeButton)) {
			if (quickButton == view) {
				long playerId = this.displayState.key;
				// Until the companion list is confirmed, each tap resets it and re-requests 8031.
				if (!this.companionList.confirmed) {
					this.companionList.reset();
					PacketHub.sendRequest8031(playerId);
				}
				this.companionList.setVisible(true);
			} else if (isEquipTab && rebirthButton == view) {
				if (playerData.level >= this.minLevel) {
					MapScene.roleList.setVisible(true);
				} else {
					ToastQueue.showToast("角色等级不足！");
				}
			} else if (isEquipTab && recruitButton == view) {
				MapScene.questPanel.setVisible(true);
			} else if (!isEquipTab && releaseButton == view) {
				GiftSender.INSTANCE.sendWithCallback(this.displayState.key, true, this);
			} else if (!isEquipTab && upgradeButton == view) {
				GiftSender.INSTANCE.sendWithCallback(this.displayState.key, false, this);
			} else if (isEquipTab && this.popupAnchor == view) {
				// Places the title popup just right of the anchor: screen x + anchor x + anchor
				// width, and screen y + 70.
				this.popup.setPosition(this.getX() + this.popupAnchor.getX() + this.popupAnchor.getWidth(), this.getY() + 70);
				this.popup.setVisible(true);
			}
		} else if (this.battleTab.equals(activeButton)) {
			if (isEquipTab && unequipAllButton == view) {
				this.sendGeneralStatus(0L, true);
			} else if (isEquipTab && dismissButton == view) {
				if (this.selectedGeneral != null) {
					// Both buttons report to this screen, so a "yes" returns to onPress through
					// the getLeftButton branch below.
					this.confirmDialog.addLeftButton("是", this);
					this.confirmDialog.addRightButton("否", this);
					this.confirmDialog.showDialog("解雇武将", "确实要解雇" + this.selectedGeneral.slot.card.cardName + "？", false, false);
				}
			} else if (this.confirmDialog.getLeftButton() == view) {
				if (this.selectedGeneral != null) {
					if (!this.selectedGeneral.slot.card.isSpecial) {
						// Carries the local actor's key and the card price; special cards send
						// nothing and show no message.
						PacketHub.sendRequest8016(Actor.getInstance().key, this.selectedGeneral.slot.card.price);
					}
				} else {
					ToastQueue.showToast("请选择一个武将！");
				}
			} else if (this.equipTab == view) {
				// The bag owns the grid; it is detached first so it has a single parent, then
				// hosted and laid out here.
				itemGridPanel = MapScene.bagScreen.selectPanel(10001);
				if (itemGridPanel != null) {
					itemGridPanel.removeFromParent();
					equipPanel.addChild(itemGridPanel);
					setupPopupLayout(itemGridPanel);
					showGeneralBrief(this.selectedGeneral);
				}
			} else if (this.itemTab == view) {
				itemGridPanel = MapScene.bagScreen.selectPanel(10002);
				if (itemGridPanel != null) {
					itemGridPanel.removeFromParent();
					itemPanel.addChild(itemGridPanel);
					setupPopupLayout(itemGridPanel);
				}
			} else {
				// A slot tap on the own profile offers the 卸载 action through upgradeHandler; on
				// others it shows a read-only popup.
				for (int slotIndex = 0; slotIndex < this.equipSlots.length; slotIndex++) {
					if (this.equipSlots[slotIndex] == view && view.userData != null) {
						Item slotItem = (Item) view.userData;
						this.lastItem = slotItem;
						if (isEquipTab) {
							ItemGridPanel.columnLayout.show(this.displayState.key, true, slotItem.getSlot(), slotItem.expireTime, "卸载", this.upgradeHandler);
						} else {
							ItemGridPanel.columnLayout.show(this.displayState.key, true, slotItem.getSlot(), slotItem.expireTime);
						}
					}
				}
			}

			// Runs after the chain above for every battle-tab tap. It compares exact classes, so
			// subclasses of ActionButton or ItemCell do not match.
			Class viewClass = view.getClass();
			if (viewClass == ActionButton.class) {
				showGeneralBrief(this.selectedGeneral = (ActionButton) view);
				this.refreshSelectedGeneral();
			} else if (viewClass == ItemCell.class && (mappedItem = ((ItemCell) view).getItem()) != null) {
				PartButton activeButtonSlot = this.battleList.getFocused().widget;
				// In the equipment sub-tab, if an item of the same category is equipped, a
				// two-action popup offers equipping the new item and unequipping the old one.
				if (activeButtonSlot == this.equipTab) {
					if (isEquipTab) {
						Item matchedItem = this.findEquippedItem(mappedItem);
						if (matchedItem != null) {
							ItemGridPanel.rowLayout.show(this.displayState.key, mappedItem.getSlot(), mappedItem.expireTime, "装备", this.equipHandler, matchedItem.expireTime, "卸载", this.upgradeHandler);
						} else {
							ItemGridPanel.columnLayout.show(this.displayState.key, true, mappedItem.getSlot(), mappedItem.expireTime, "装备", this.equipHandler);
						}
					} else {
						ItemGridPanel.columnLayout.show(this.displayState.key, true, mappedItem.getSlot(), mappedItem.expireTime);
					}
				} else if (activeButtonSlot == this.itemTab) {
					// In the item sub-tab a cell tap uses the item directly through the bag.
					MapScene.bagScreen.useItem(mappedItem, false);
				}
				this.selectedItem = mappedItem;
			}
		}

		// Runs for any tap. The info tab reloads the profile if it has not arrived; the battle tab
		// requests the list when loaded is set, otherwise it reselects the first general.
		if (view.equals(infoTab)) {
			this.loadGeneralState(this.displayState.key);
		} else if (view.equals(battleTab)) {
			long playerId = this.displayState.key;
			if (this.loaded) {
				PacketHub.sendLoadGeneralList(playerId);
			} else {
				this.selectGeneral(0);
			}
		}
	}

	/**
	 * Showing always goes through enterWithMode with the local player in mode 0, so
	 * setVisible(true) opens the player's own profile.
	 */
	@Override
	public final void setVisible(boolean isVisible) {
		if (isVisible) {
			this.enterWithMode(Actor.getInstance().key, 0);
		} else {
			super.setVisible(false);
		}
	}

	/**
	 * The first activation builds every panel, label and slot, sizes the screen to the info panel
	 * and adds the close button. Each activation then hides the main UI when the screen covers the
	 * display and resets the screen.
	 */
	@Override
	public final void onActivate() {
		if (this.firstRun) {
			this.firstRun = false;
			IntHashMap table = PacketHub.stringTable;
			// The force labels come from string-table entries 7-10. The stat labels use entries
			// 12, 11, 16, 15, 13, 14, 17, matching rates[0..6] in showGeneralDetail.
			forceLabels = new String[]{
					table.get(7) + "力：",
					table.get(8) + "力：",
					table.get(9) + "力：",
					table.get(10) + "力："
			};
			statLabels = new String[]{
					table.get(12) + "：",
					table.get(11) + "：",
					table.get(16) + "：",
					table.get(15) + "：",
					table.get(13) + "：",
					table.get(14) + "：",
					table.get(17) + "："
			};
			ResourceFacade instance = ResourceFacade.getInstance();
			this.infoPanel = instance.getSprite(10001);
			this.infoPanel.setPosition(0, 0);
			this.releaseButton = (PartButton) this.infoPanel.findChild(220);
			this.upgradeButton = (PartButton) this.infoPanel.findChild(221);
			this.quickButton.setSpriteIds(-1, 959);
			this.quickButton.setOverlay(-1, 0, 855, 0);
			this.quickButton.setPosition(574, 358);
			this.infoPanel.addChild(this.quickButton);
			this.rebirthButton = (PartButton) this.infoPanel.findChild(26);
			// Each effect copies its button's image and position so it sits exactly over it.
			this.trainEffect.setImageId(this.rebirthButton.imageId);
			this.trainEffect.setPosition(this.rebirthButton.getX(), this.rebirthButton.getY());
			this.infoPanel.addChild(this.trainEffect);
			this.recruitButton = (PartButton) this.infoPanel.findChild(27);
			this.breakEffect.setImageId(this.recruitButton.imageId);
			this.breakEffect.setPosition(this.recruitButton.getX(), this.recruitButton.getY());
			this.infoPanel.addChild(this.breakEffect);
			this.popupAnchor.setSpriteIds(2491, 2490);
			this.popupAnchor.setOverlay(981, 0, 981, 0);
			this.popupAnchor.setPosition(125, 243);
			this.infoPanel.addChild(this.popupAnchor);
			new TextWidget().setTextWithFont("基本信息", 18);
			this.infoTab.setOverlay(977, 0, 976, 0);
			this.infoTab.setSpriteIds(955, 956);
			LayoutItem infoItem = new LayoutItem(this.infoTab, this.infoPanel);
			this.mainList.insertItem(infoItem);
			instance = ResourceFacade.getInstance();
			this.battlePanel = instance.getSprite(10002);
			this.levelIcon = (ImageWidget) this.battlePanel.findChild(9);
			this.unequipAllButton.setBackgroundImages(962, 963);
			this.unequipAllButton.setTextOnly("一键卸装");
			this.unequipAllButton.setSize(105, this.unequipAllButton.getHeight());
			// Sits at x = 385, and the dismiss button shares that spot; refreshGeneralItems
			// enables at most one of the two.
			this.unequipAllButton.setPosition(890 - 505, 255);
			this.battlePanel.addChild(this.unequipAllButton);

			this.dismissButton.setBackgroundImages(962, 963);
			this.dismissButton.setSize(105 - 20, this.dismissButton.getHeight());
			this.dismissButton.setTextOnly("解雇");
			this.dismissButton.setSize(105, this.dismissButton.getHeight());
			this.dismissButton.setPosition(890 - 505, 255);
			this.battlePanel.addChild(this.dismissButton);

			// The star bar; showGeneralDetail sets its value.
			this.expBar = (ValueBar) this.battlePanel.findChild(200);
			this.battleList.setOrigin(512, 80);
			this.battleList.setGap(10);
			this.battlePanel.addChild(this.battleList);
			this.battlePanel.setPosition(0, 0);
			this.detailText.setPosition(158, 418);
			this.detailText.setSize(310, 100);
			this.battlePanel.addChild(this.detailText);
			new TextWidget().setTextWithFont("战斗信息", 18);
			this.battleTab.setOverlay(977, 1, 976, 1);
			this.battleTab.setSpriteIds(955, 956);
			LayoutItem battleItem = new LayoutItem(this.battleTab, this.battlePanel);
			this.mainList.insertItem(battleItem);
			this.addChild(this.mainList);
			this.battlePanel.addChild(this.generalList);

			instance = ResourceFacade.getInstance();
			PartPanel attributePanel = instance.getSprite(10003);
			attributePanel.setPosition(503, 116);
			this.equipPanel.setPosition(attributePanel.getX(), attributePanel.getY());
			this.equipPanel.setSize(attributePanel.getWidth(), attributePanel.getHeight());
			this.itemPanel.setPosition(attributePanel.getX(), attributePanel.getY());
			this.itemPanel.setSize(attributePanel.getWidth(), attributePanel.getHeight());
			this.attributeTab.setSize(82, this.attributeTab.getHeight());
			this.equipTab.setSize(82, this.equipTab.getHeight());
			this.itemTab.setSize(82, this.itemTab.getHeight());
			this.listAdapters[0] = new LayoutItem(this.attributeTab, attributePanel);
			this.listAdapters[1] = new LayoutItem(this.equipTab, this.equipPanel);
			this.listAdapters[2] = new LayoutItem(this.itemTab, this.itemPanel);
			// Inserted in listAdapters order so battleList indices 0-2 match enterWithMode modes
			// 1-3.
			for (int tabIndex = 0; tabIndex < this.listAdapters.length; tabIndex++) {
				this.battleList.insertItem(this.listAdapters[tabIndex]);
			}

			// The slot-to-child mapping must agree with the category switch in
			// refreshGeneralItems.
			this.equipSlots[1] = (PartButton) this.battlePanel.findChild(13);
			this.equipSlots[2] = (PartButton) this.battlePanel.findChild(14);
			this.equipSlots[3] = (PartButton) this.battlePanel.findChild(11);
			this.equipSlots[4] = (PartButton) this.battlePanel.findChild(12);
			this.equipSlots[0] = (PartButton) this.battlePanel.findChild(10);
			this.infoStats.setImageId(1061);
			ImageWidget infoHolder = (ImageWidget) this.infoPanel.findChild(116);
			this.infoStats.setPosition(infoHolder.getX(), infoHolder.getY());
			this.infoStats.setSize(infoHolder.getWidth(), infoHolder.getHeight());
			infoHolder.setEnabled(false);
			this.infoPanel.addChild(this.infoStats);
			this.battleStats.setImageId(1061);
			ImageWidget battleHolder = (ImageWidget) this.battlePanel.findChild(100);
			this.battleStats.setPosition(battleHolder.getX(), battleHolder.getY());
			this.battleStats.setSize(battleHolder.getWidth(), battleHolder.getHeight());
			battleHolder.setEnabled(false);
			this.battlePanel.addChild(this.battleStats);
			// The screen takes the info panel's size, which puts the close button at its top-right
			// corner.
			this.setSize(this.infoPanel.getWidth(), this.infoPanel.getHeight());
			this.bottomBar.setSize(80, 80);
			this.bottomBar.setPosition(this.getWidth() - this.bottomBar.getWidth(), 0);
			this.addChild(this.bottomBar);
		}

		// The main UI is hidden only when the screen covers both the full width and the full
		// height.
		if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
			MapScene.uiManager.setVisible(false);
		}
		this.resetScreen();
		this.requestLayout();
	}

	/**
	 * Forces a fresh profile request for the given id even if one has already arrived.
	 */
	final void resumeWith(long playerId) {
		this.infoReceived = false;
		this.loadGeneralState(playerId);
	}

	public final void setSelectedItem(Item item) {
		this.selectedItem = item;
	}

	/**
	 * On success, removes the selected button and selects its neighbour. With 5 generals, removing
	 * index 4 selects 3, and removing index 2 selects the new index 2, the former index 3. Ignored
	 * when the screen is hidden.
	 */
	public final void onDismissed(Packet packet) {
		if (this.isVisible()) {
			boolean status = packet.readBoolean();
			if (status) {
				if (this.selectedGeneral != null) {
					int selectedIndex = this.generalList.indexOf(this.selectedGeneral);
					int itemCount = this.generalList.getChildCount();
					this.generalList.removeChildAt(selectedIndex);
					if (selectedIndex == itemCount - 1) {
						this.selectGeneral(selectedIndex - 1);
					} else {
						this.selectGeneral(selectedIndex);
					}
				}
				ToastQueue.showToast("解雇武将成功！");
			} else {
				String errorMsg = packet.readString();
				ToastQueue.showToast(errorMsg);
			}
		}
	}

	/**
	 * Packet layout: boolean, then the item list, the general data and an int star level. Marks
	 * the general loaded so later selections use the cached slot.
	 */
	public final void onGeneralLoaded(Packet stream) {
		if (this.selectedGeneral != null) {
			boolean status = stream.readBoolean();
			if (status) {
				this.readGeneralItems(stream);
				readGeneralData(this.selectedGeneral.slot, stream);
				this.selectedGeneral.slot.starLevel = stream.readInt();
				this.selectedGeneral.detailLoaded = true;
				this.showGeneralDetail(this.selectedGeneral.slot);
				this.refreshGeneralItems(this.selectedGeneral, false);
			} else {
				String errorMsg = stream.readString();
				ToastQueue.showToast(errorMsg);
			}
		}
	}

	/**
	 * Toggles the train-effect overlay and the overlay flag of main-UI widget 151.
	 */
	public final void setAttributeTabVisible(boolean visible) {
		this.trainEffect.setEnabled(visible);
		BaseComponent component = MapScene.uiManager.findWidget(151);
		if (component != null) {
			component.setHasOverlay(visible);
		}
	}

	public final void onGeneralRefreshed(Packet packet) {
		if (this.selectedGeneral != null) {
			boolean status = packet.readBoolean();
			if (status) {
				this.readGeneralItems(packet);
				this.refreshGeneralItems(this.selectedGeneral, false);
			} else {
				String errorMsg = packet.readString();
				ToastQueue.showToast(errorMsg);
			}
		}
	}

	public final void setBattleTabVisible(boolean visible) {
		// With recruiting off, the overlay is always hidden regardless of the argument.
		if (!UiFlags.recruitEnabled) {
			visible = false;
		}
		this.breakEffect.setEnabled(visible);
		BaseComponent component = MapScene.uiManager.findWidget(151);
		if (component != null) {
			component.setHasOverlay(visible);
		}
	}

	/**
	 * Refocusing the current sub-tab rebuilds its content, but only while the battle tab is shown.
	 */
	public final void refreshBattleSkill() {
		if (this.isVisible()) {
			PartButton activeButton = mainList.getFocused().widget;
			if (this.battleTab.equals(activeButton)) {
				this.battleList.focusAtIndex(this.battleList.getFocusedIndex());
			}
		}
	}

	/**
	 * Every handled id starts with a success boolean; on failure the rest is an error string shown
	 * as a toast.
	 */
	public final void onRewardMessage(Packet stream) {
		Actor playerData = GameManager.playerData;
		switch (stream.getId()) {
			case 8032:
				if (this.selectedGeneral != null) {
					if (stream.readBoolean()) {
						// The leading int is read and discarded to reach level and exp.
						stream.readInt();
						short level = stream.readShort();
						int exp = stream.readInt();
						PacketHub.readItems(stream);
						this.selectedGeneral.slot.level = level;
						this.selectedGeneral.slot.exp = exp;
						this.showGeneralDetail(this.selectedGeneral.slot);
						break;
					}
					ToastQueue.showToast(stream.readString());
				}
				break;
			case 8037:
			case 8046:
			case 8047:
				if (stream.readBoolean()) {
					PacketHub.readItems(stream);
					ToastQueue.showToast("使用道具成功！");
					break;
				}
				ToastQueue.showToast(stream.readString());
				break;
			case 8038:
				if (stream.readBoolean()) {
					ToastQueue.showToast("增加了" + stream.readInt() + "银币！");
					PacketHub.readItems(stream);
					break;
				}
				ToastQueue.showToast(stream.readString());
				break;
			case 8040:
				if (stream.readBoolean()) {
					PacketHub.readItems(stream);
					long value = stream.readLong();
					MapScene.uiManager.battleOverlay.battleView.setRemainingMillis(value);
					break;
				}
				ToastQueue.showToast(stream.readString());
				break;
			case 8044:
				if (stream.readBoolean()) {
					byte kind = stream.readByte();
					// Kind 28 stores the int as extra slots, narrowed to short; kind 30 discards
					// it and enables double experience.
					if (kind == 28) {
						playerData.extraSlots = (short) stream.readInt();
					} else if (kind == 30) {
						stream.readInt();
						playerData.doubleExp = true;
					}
					ToastQueue.showToast("使用道具成功！");
					PacketHub.readItems(stream);
					break;
				}
				ToastQueue.showToast(stream.readString());
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds the general list from the first Card.sortCounter cards, which must not exceed
	 * Card.all's size. It clears loaded so a battle-tab tap reselects instead of re-requesting,
	 * then selects index 0.
	 */
	public final void refresh() {
		if (this.isVisible()) {
			this.loaded = false;
			this.resetGeneralList();
			this.displayState.entries.clear();
			List generals = Card.all;
			for (int i = 0; i < Card.sortCounter; i++) {
				Card card = (Card) generals.get(i);
				ActionButton button = new ActionButton(new Slot(card));
				this.generalList.addChild(button);
			}

			MessageDialog.hideAll();
			this.selectGeneral(0);
		}
	}

	/**
	 * Same as onItemsRefresh, but also clears pendingItem.
	 */
	public final void onItemsUpdate(Packet stream) {
		boolean status = stream.readBoolean();
		if (status) {
			this.readItemList(stream);
			if (this.selectedGeneral != null) {
				this.refreshGeneralItems(this.selectedGeneral, true);
				this.pendingItem = null;
			}
		} else {
			String errorMsg = stream.readString();
			ToastQueue.showToast(errorMsg);
		}
	}

	public final long getCurrentPlayerId() {
		return this.displayState.key;
	}

	public final void onItemsRefresh(Packet stream) {
		boolean status = stream.readBoolean();
		if (status) {
			this.readItemList(stream);
			if (this.selectedGeneral != null) {
				this.refreshGeneralItems(this.selectedGeneral, true);
			}
		} else {
			String errorMsg = stream.readString();
			ToastQueue.showToast(errorMsg);
		}
	}

	public final void onGeneralStatsReceived(Packet stream) {
		this.popup.loadTitles(stream);
	}

	/**
	 * Clears the bag filter, releases images 971 and 970, resets defaultState and the
	 * RequestHandler, then blanks the screen and shows the main UI again.
	 */
	@Override
	public final void onDeactivate() {
		showGeneralBrief(null);
		this.itemPanel.onLayoutChanged();
		this.equipPanel.onLayoutChanged();
		ResourceFacade instance = ResourceFacade.getInstance();
		instance.discardImage(971);
		instance = ResourceFacade.getInstance();
		instance.discardImage(970);
		this.infoPanel.updateAll();
		this.battlePanel.updateAll();
		defaultState.reset();
		RequestHandler.INSTANCE.clear();
		this.resetScreen();
		MapScene.uiManager.setVisible(true);
	}

	public final void onTitleSwitch(Packet stream) {
		byte status = stream.readByte();
		if (status == 0) {
			boolean status2 = stream.readBoolean();
			if (status2) {
				// A null title means the last applyTitle sent -1, so the title id becomes -1.
				if (this.title == null) {
					GameManager.playerData.titleId = -1;
					ToastQueue.showToast("隐藏华丽称号成功！");
				} else {
					GameManager.playerData.titleId = this.title.slot;
					ToastQueue.showToast("切换华丽称号成功！");
				}
			}
		} else {
			String errorMsg = stream.readString();
			ToastQueue.showToast(errorMsg);
		}
	}

	/**
	 * Each entry is a name and three ints; the second and third ints reach addCompanion in swapped
	 * order.
	 */
	public final void onListUpdate(Packet stream) {
		boolean status = stream.readBoolean();
		if (status) {
			byte entryCount = stream.readByte();
			for (int i = 0; i < entryCount; i++) {
				String entryName = stream.readString();
				int first = stream.readInt();
				int second = stream.readInt();
				int third = stream.readInt();
				this.companionList.addCompanion(entryName, first, third, second);
			}
			this.companionList.showCentered();
		} else {
			String errorMsg = stream.readString();
			ToastQueue.showToast(errorMsg);
		}
	}

	/**
	 * Hides the screen, reads one leading group, then a count and that many more. Opens
	 * NewEquipPanel whenever groupList is non-empty, including groups added by earlier calls.
	 */
	public final void onGroupsReceived(Packet stream) {
		this.setVisible(false);
		this.readGroup(stream);
		byte groupCount = stream.readByte();
		for (int i = 0; i < groupCount; i++) {
			this.readGroup(stream);
		}
		if (this.groupList.size() > 0) {
			new NewEquipPanel(this);
		}
	}

	/**
	 * Same general-data layout as onGeneralLoaded but without the item list or star level; ignored
	 * when no general is selected.
	 */
	public final void onGeneralStatsReceived2(Packet packet) {
		if (this.selectedGeneral != null) {
			Slot slot = this.selectedGeneral.slot;
			readGeneralData(slot, packet);
			this.showGeneralDetail(slot);
		}
	}
}
