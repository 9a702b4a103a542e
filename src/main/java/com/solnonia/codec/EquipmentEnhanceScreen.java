/*
 * Drives an equipment screen with three pages (enhance, reroll and transfer), each built once from
 * sprite panels and then wired to server replies. A press in onPress picks the bundle, item and
 * sub-mode, then sends a PacketHub request. The matching on...Reply or read method parses the
 * answer and updates the shared selection state: selectedBundle, primaryItem, secondaryItem,
 * selectedStep, pendingItem and mixSteps. onActivate must run before any handler, because it
 * creates the dialogs, icons and buttons that the handlers use and resets the selection. Every
 * reply parser reads its packet fields in a fixed order, so that order must match the server's
 * layout exactly.
 */
package com.solnonia.codec;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.data.Card;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.RequestHandler;
import com.solnonia.shop2.Item;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.IconLabel;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.UiFlags;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Acts as its own ConfirmListener, so the clear-cooldown prompt reports back through onYes. It
 * also passes itself to the dialogs it creates so they can call back into package-level members.
 */
public final class EquipmentEnhanceScreen extends Widget implements ConfirmListener {
    private final PartButton closeButton;
    private final TextPanel enhanceTab;
    final TextPanel rerollTab;
    final TextPanel transferTab;
    /**
     * Tracks which of the three page tabs was pressed last. update() refreshes the cooldown label
     * only while this equals enhanceTab.
     */
    TextPanel currentTab;
    private final LayoutContainer tabBar;
    private final EmptySlotPanel itemList;
    private final ViewGroup2 bundleList;
    private IconLabel activeTab;
    /**
     * Holds the bundle whose rows fill itemList. readBundleData writes the parsed rows into this
     * bundle, so it must be set before a bundle request goes out.
     */
    private RoundPanel selectedBundle;
    /**
     * Holds the item that enhance and reroll act on, and the old item on the transfer page.
     */
    PlayerRow primaryItem;
    /**
     * Holds the target item on the transfer page. It is only filled after primaryItem has been
     * chosen.
     */
    PlayerRow secondaryItem;
    /**
     * Holds the reroll result currently shown beside the current affixes. sendReplace sends its
     * kind byte.
     */
    RoundRecord selectedStep;
    /**
     * Holds the row built from a preview or weapon-skill reroll reply, waiting for the user to
     * confirm a swap.
     */
    private PlayerRow pendingItem;
    ChoiceDialog quickPanel;
    private RecordScreen controlPanel;
    private MessageDialog confirmDialog;
    private long serverTime;
    byte vipLevel;
    /**
     * Holds the directed-reroll price read from the bundle data. It labels tabButtons[1] and
     * multiplies the result count in onTransferReply.
     */
    long directedCost;
    private long weaponSkillCost;
    private boolean superTransferUnlocked;
    private boolean vipUnlocked;
    /**
     * Is true when the server says enhancing is allowed now. update() also sets it once the
     * countdown finishes.
     */
    private boolean cooldownReady;
    /**
     * Selects the page focused on the next activation. setVisible zeroes it, while setMode sets it
     * and bypasses that reset.
     */
    private int activeTabIndex;
    boolean superTransferMode;
    /**
     * Stores the mix button's original x, taken after layout in onActivate, so it can return
     * beside the replace button.
     */
    private int confirmY;
    /**
     * Stores the x that centres the mix button on the reroll panel, used whenever the replace
     * button is hidden.
     */
    private int centeredX;
    private PartButton itemInfoIcon;
    private PartButton mixPreviewIcon;
    PartButton transferOptionRow;
    private PartButton primaryClearSlot;
    private PartButton secondaryClearSlot;
    private TextWidget statusLabel;
    /**
     * Guards the one-time widget construction in onActivate. It is cleared once the build
     * finishes.
     */
    private volatile boolean needsInit;
    private TextPanel enhanceButton;
    private TextPanel resetButton;
    private TextPanel replaceButton;
    private TextPanel mixButton;
    private TextPanel transferButton;
    private TextPanel superTransferButton;
    private RichTextView descriptionBox;
    private IconLabel[] tabButtons;
    private PartGroup buttonListener;
    /**
     * Lists the reroll results: index 0 is the item's current affixes and each later entry is a
     * result from the server.
     */
    ArrayList mixSteps;
    private ConfirmDialog clearCooldownPrompt;
    public final CountdownTimer cooldownTimer;
    private StringBuilder descriptionBuffer;
    /**
     * Provides one Item shared by every placeholder PlayerRow built for preview and reroll
     * replies.
     */
    private static final Item EMPTY_SOURCE;

    /**
     * Refuses to open while UiFlags.flagD is false, showing a toast instead. Hiding is always
     * passed through.
     */
    @Override
    public final void setShown(final boolean flag) {
        if (flag && !UiFlags.flagD) {
            ToastQueue.showToast("\u8bf7\u5347\u7ea7\u6216\u505a\u4efb\u52a1\u5f00\u542f\u7cfb\u7edf\uff01");
            return;
        }
        super.setShown(flag);
    }

    /**
     * Dispatches a press by comparing the pressed container with each known widget, checked in
     * order. The page tabs, the action buttons and the slot buttons come first; then the reroll
     * mode buttons; and finally bundle and item rows, told apart by their exact runtime class.
     */
    @Override
    public final void onPress(final Container container, final TouchEvent pointerEvent) {
        if (closeButton.equals(container)) {
            setVisible(false);
        } else if (enhanceTab == container) {
            currentTab = enhanceTab;
            replaceButton.setVisible(false);
            mixButton.setPosition(centeredX, mixButton.getY());
            refreshItemInfo(primaryItem);
        } else if (rerollTab == container) {
            currentTab = rerollTab;
            replaceButton.setVisible(false);
            mixButton.setPosition(centeredX, mixButton.getY());
            refreshAffixes(primaryItem == null ? null : primaryItem.skills, selectedStep != null ? selectedStep.entries : null);
        } else if (transferTab == container) {
            currentTab = transferTab;
            replaceButton.setVisible(false);
            mixButton.setPosition(centeredX, mixButton.getY());
            // Switching to the transfer page drops the whole selection, so an item chosen for
            // enhance or reroll is never carried into a transfer as the old item.
            primaryItem = null;
            secondaryItem = null;
            selectedStep = null;
            refreshItemInfo(null);
            refreshAffixes(null, null);
            refreshSlots();
        } else if (enhanceButton == container) {
            PlayerRow playerRow = primaryItem;
            if (playerRow != null) {
                // Enhancing requires the actor's level to be strictly above the item's level. For
                // example, an actor at 40 can enhance an item at 39 but not one at 40.
                if (Actor.getInstance().level > playerRow.player.level) {
                    if (cooldownReady) {
                        PacketHub.INSTANCE.sendRequest8007(Actor.getInstance().key,
                                playerRow.player.getSlot(),
                                playerRow.player.expireTime);
                    } else {
                        ToastQueue.showToast("\u8010\u5fc3\u7b49\u5f85\u8fc7\u51b7\u5374\u65f6\u95f4\u8fc7\u540e\u64cd\u4f5c\uff01");
                    }
                } else {
                    ToastQueue.showToast("\u88c5\u5907\u7684\u5f3a\u5316\u7b49\u7ea7\u4e0d\u80fd\u8d85\u8fc7\u4e3b\u5c06\u7684\u7b49\u7ea7\uff01");
                }
            } else {
                ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
            }
        } else if (resetButton == container) {
            if (!cooldownTimer.isFinished()) {
                // Rounds the remaining count up to whole blocks of sixty for the prompt text. For
                // example, 130 gives 2 + 1 = 3 and 120 gives exactly 2.
                int inj = cooldownTimer.getRemaining();
                inj = inj / 60 + (inj % 60 == 0 ? 0 : 1);
                clearCooldownPrompt.showConfirm("\u6e05\u9664\u51b7\u5374\u65f6\u95f4", "\u6e05\u9664\u51b7\u5374\u65f6\u95f4\u9700\u8981\u6263\u9664" + inj + "\u91d1\u5e01", this);
            }
        } else if (itemInfoIcon != container && mixPreviewIcon != container) {
            if (replaceButton == container) {
                sendReplace();
            } else if (mixButton == container) {
                // The mix button's action depends on the selected mode: tabButtons index 0 is
                // single, 1 is batch, 2 is the weapon-skill request, and 3 opens quickPanel once
                // VIP is unlocked.
                if (tabButtons[0].equals(activeTab)) {
                    sendSingleEnhance(false);
                } else if (tabButtons[1].equals(activeTab)) {
                    sendBatchEnhance(false);
                } else if (tabButtons[2].equals(activeTab)) {
                    PlayerRow playerRow;
                    if ((playerRow = primaryItem) != null) {
                        // Only item categories 5 to 7 take the weapon-skill request. The same
                        // range decides elsewhere whether title and description are read and
                        // shown.
                        if (playerRow.player.category >= 5 && playerRow.player.category <= 7) {
                            PacketHub.INSTANCE.sendRequest8020(Actor.getInstance().key, playerRow.player.getSlot(),
                                    playerRow.player.expireTime);
                        } else {
                            ToastQueue.showToast("\u4e0d\u662f\u4e3b\u6b66\u5668\uff01");
                        }
                    } else {
                        ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
                    }
                } else if (tabButtons[3].equals(activeTab)) {
                    if (primaryItem != null) {
                        if (vipUnlocked) {
                            quickPanel.showCentered();
                        } else {
                            ToastQueue.showToast("\u8bf7\u5145\u503cVIP\u540e\u518d\u4f7f\u7528");
                        }
                    } else {
                        ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
                    }
                }
            } else if (transferButton == container) {
                sendTransfer(false);
            } else if (superTransferButton == container) {
                if (superTransferUnlocked) {
                    sendTransfer(true);
                } else {
                    ToastQueue.showToast("\u8bf7\u5145\u503cVIP\u540e\u518d\u4f7f\u7528");
                }
            } else if (primaryClearSlot == container) {
                primaryItem = null;
                primaryClearSlot.setImage(-1, PartButton.DEFAULT_STYLE);
            } else if (secondaryClearSlot == container) {
                secondaryItem = null;
                secondaryClearSlot.setImage(-1, PartButton.DEFAULT_STYLE);
            } else {
                // Switching reroll mode keeps the item but hides any shown result, showing only
                // the current affixes with the mix button recentred.
                for (int i = 0; i < tabButtons.length; ++i) {
                    IconLabel iconLabel;
                    if (!container.equals(iconLabel = tabButtons[i])) {
                        continue;
                    }
                    activeTab = iconLabel;
                    if (primaryItem != null) {
                        refreshAffixes(primaryItem.skills, null);
                    }
                    replaceButton.setVisible(false);
                    mixButton.setPosition(centeredX, mixButton.getY());
                    break;
                }
                Class clazz;
                // Compares exact classes, so a subclass of RoundPanel or PlayerRow would not match
                // here.
                if ((clazz = container.getClass()) == RoundPanel.class) {
                    final RoundPanel bundle2 = (RoundPanel) container;
                    selectedBundle = bundle2;
                    // A bundle whose rows are not loaded yet sends a request and returns.
                    // readBundleData later marks it loaded and shows it. A bundle with no source
                    // Card asks with the actor's own key.
                    if (!bundle2.selected5) {
                        if (bundle2.source != null) {
                            sendEquipRequest(bundle2.source.cardId, true, bundle2.source.isSpecial, bundle2.source.price);
                        } else {
                            sendEquipRequest(Actor.getInstance().key, false, false, 0L);
                        }
                        return;
                    }
                    showBundle(bundle2);
                } else if (clazz == PlayerRow.class) {
                    PlayerRow row = (PlayerRow) container;
                    // On the transfer page the first pick becomes the old item, and it must have a
                    // level above 0. Later picks become the new item. Pressing an item that is
                    // already chosen opens its detail view instead.
                    if (currentTab.equals(transferTab)) {
                        if (primaryItem == null) {
                            if (row.player.level > 0) {
                                if (secondaryItem != row) {
                                    if (primaryItem == row) {
                                        ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, primaryItem.player.getSlot(), primaryItem.player.expireTime);
                                    }
                                    primaryItem = row;
                                }
                            } else {
                                ToastQueue.showToast("\u65e7\u88c5\u5907\u6ca1\u5f3a\u5316\u8fc7\u4e0d\u80fd\u8f6c\u79fb\uff01");
                            }
                        } else if (primaryItem != row) {
                            if (secondaryItem == row) {
                                ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, secondaryItem.player.getSlot(), secondaryItem.player.expireTime);
                            }
                            secondaryItem = row;
                        } else {
                            ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, primaryItem.player.getSlot(), primaryItem.player.expireTime);
                        }
                        refreshSlots();
                    } else if (primaryItem == row) {
                        ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, primaryItem.player.getSlot(), primaryItem.player.expireTime);
                    } else {
                        selectedStep = null;
                        mixSteps.clear();
                        primaryItem = row;
                        refreshItemInfo(row);
                        refreshAffixes(row.skills, null);
                    }
                }
            }
        } else if (primaryItem != null) {
            ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, primaryItem.player.getSlot(), primaryItem.player.expireTime);
        }
    }

    /**
     * Creates only the plain widgets and buffers. Sprite panels, dialogs and positions are built
     * later in onActivate, when needsInit is true.
     */
    public EquipmentEnhanceScreen() {
        super();
        this.closeButton = new PartButton();
        this.enhanceTab = new TextPanel("\u88c5\u5907\u5f3a\u5316");
        this.rerollTab = new TextPanel("\u88c5\u5907\u6dec\u6d17");
        this.transferTab = new TextPanel("\u88c5\u5907\u8f6c\u79fb");
        this.currentTab = enhanceTab;
        this.tabBar = new LayoutContainer((byte) 1);
        this.itemList = new EmptySlotPanel();
        this.bundleList = new ViewGroup2();
        this.needsInit = true;
        this.enhanceButton = new TextPanel();
        this.resetButton = new TextPanel();
        this.replaceButton = new TextPanel();
        this.mixButton = new TextPanel();
        this.transferButton = new TextPanel();
        this.superTransferButton = new TextPanel();
        this.descriptionBox = new RichTextView();
        this.tabButtons = new IconLabel[4];
        this.buttonListener = new PartGroup();
        this.mixSteps = new ArrayList();
        this.clearCooldownPrompt = new ConfirmDialog();
        this.cooldownTimer = new CountdownTimer(false);
        this.descriptionBuffer = new StringBuilder(100);
    }

    /**
     * Calls super.setVisible directly, because this class's setVisible would zero the page index
     * just stored.
     */
    public final void setMode(final int activeTabIndex) {
        this.activeTabIndex = activeTabIndex;
        super.setVisible(true);
    }

    /**
     * Empties both lists, clears RequestHandler.INSTANCE, releases images 1011 to 1016 and
     * re-shows the map UI that onActivate may have hidden.
     */
    @Override
    public final void onDeactivate() {
        itemList.onLayoutChanged();
        bundleList.onLayoutChanged();
        RequestHandler.INSTANCE.clear();
        ResourceFacade.getInstance().unloadImage(1011);
        ResourceFacade.getInstance().unloadImage(1012);
        ResourceFacade.getInstance().unloadImage(1013);
        ResourceFacade.getInstance().unloadImage(1014);
        ResourceFacade.getInstance().unloadImage(1015);
        ResourceFacade.getInstance().unloadImage(1016);
        MapScene.uiManager.setVisible(true);
    }

    /**
     * Draws image 1011 after the children, so it is painted on top of them, and only when the
     * image is loaded.
     */
    @Override
    public final void draw(final Graphics graphics, final int n, final int n2, final int n3) {
        super.draw(graphics, n, n2, n3);
        final BitmapSprite image;
        if ((image = ResourceFacade.getInstance().findImage(1011)) != null) {
            image.draw(graphics, n, n2, n3);
        }
    }

    /**
     * Rebuilds the bundle column only while visible. It adds one RoundPanel per Card, then a final
     * panel with no card, selects the first one and requests its data.
     */
    public final void refresh() {
        if (isVisible()) {
            int i;
            Iterator iterator;
            // Stacks the panels with an 11-pixel gap. For example, a panel height of 40 puts them
            // at y = 0, 51, 102 and so on.
            for (iterator = Card.all.iterator(), i = 0; iterator.hasNext(); ++i) {
                final Card card = (Card) iterator.next();
                final RoundPanel bundleItem;
                (bundleItem = new RoundPanel(card))
                        .setPosition(0, (bundleItem.getHeight() + 11) * i);
                bundleList.addChild(bundleItem);
            }
            final RoundPanel bundleItem;
            (bundleItem = new RoundPanel(null))
                    .setPosition(0, (bundleItem.getHeight() + 11) * i);
            bundleList.addChild(bundleItem);
            selectedBundle = (RoundPanel) bundleList.getChild(0);
            selectedBundle.setSelected(true);

            sendEquipRequest(selectedBundle.source.cardId, true, selectedBundle.source.isSpecial, selectedBundle.source.price);

        }
    }

    /**
     * Only the clear-cooldown prompt triggers a request; the reply comes back through
     * onClearCooldownReply.
     */
    @Override
    public final void onYes(final ConfirmDialog confirmDialog) {
        if (confirmDialog == clearCooldownPrompt) {
            PacketHub.INSTANCE.sendRequest8023(Actor.getInstance().key);
        }
    }

    /**
     * On first activation it builds the three pages from sprites 10021, 10023 and 10022 and adds
     * them to tabBar in that order, which sets the page indices 0 to 2. Every activation then
     * resets the selection, reroll mode, flags and buttons, focuses the requested page and asks
     * the server for the list.
     */
    @Override
    public final void onActivate() {
        if (needsInit) {
            BitmapSprite image;
            // Sizes the screen to image 1011, so that image must be loadable through ResourceStore
            // before the first activation.
            setSize((image = ResourceStore.getImage(1011)).getImageWidth(), image.getImageHeight());
            quickPanel = new ChoiceDialog(this, (byte) 0);
            controlPanel = new RecordScreen(this, (byte) 0);
            confirmDialog = new MessageDialog(this, (byte) 0);
            closeButton.setSize(80, 80);
            closeButton.setPosition(getWidth() - closeButton.getWidth(), 0);
            addChild(closeButton);
            tabBar.setOrigin(370, 48);
            tabBar.setGap(20);
            final PartPanel sprite;
            itemInfoIcon = (PartButton) (sprite = ResourceFacade.getInstance().getSprite(10021)).findChild(350);
            descriptionBox.setPosition(213, 210);
            sprite.addChild(descriptionBox);
            statusLabel = (TextWidget) sprite.findChild(300);
            enhanceButton.setBackgroundImages(962, 963);
            enhanceButton.setTextOnly("\u5f3a\u5316");
            enhanceButton.setPosition(30, 315);
            sprite.addChild(enhanceButton);
            resetButton.setBackgroundImages(962, 963);
            resetButton.setTextOnly("\u91cd\u7f6e");
            resetButton.setPosition(330, 315);
            sprite.addChild(resetButton);
            sprite.setPosition(325, 96);
            enhanceTab.setSize(108, enhanceTab.getHeight());
            tabBar.addWidget(enhanceTab, sprite);
            final PartPanel sprite2;
            final PartPanel partPanel = sprite2 = ResourceFacade.getInstance().getSprite(10023);
            tabButtons[0] = new IconLabel("\u666e\u901a\u6dec\u6d17");
            tabButtons[0].setPosition(4, 260);
            tabButtons[1] = new IconLabel("\u5b9a\u5411\u6dec\u6d17");
            tabButtons[1].setPosition(258, 260);
            tabButtons[2] = new IconLabel("\u6b66\u5668\u6280\u80fd\u6dec\u6d17");
            tabButtons[2].setPosition(4, 303);
            tabButtons[3] = new IconLabel("\u6279\u91cf\u6dec\u6d17");
            tabButtons[3].setPosition(258, 303);
            // Puts all four mode buttons in one PartGroup, so selecting one deselects the others.
            for (int i = 0; i < tabButtons.length; ++i) {
                final IconLabel iconLabel;
                (iconLabel = tabButtons[i]).setGroup(buttonListener);
                partPanel.addChild(iconLabel);
            }
            replaceButton.setBackgroundImages(962, 963);
            replaceButton.setTextOnly("\u66ff\u6362");
            replaceButton.setSize(120, replaceButton.getHeight());
            replaceButton.setPosition(53, 335);
            partPanel.addChild(replaceButton);
            mixButton.setBackgroundImages(962, 963);
            mixButton.setTextOnly("\u6dec\u6d17");
            mixButton.setSize(120, mixButton.getHeight());
            mixButton.setPosition(235, 335);
            partPanel.addChild(mixButton);
            // Taken after setPosition(235, 335), so this holds 235 and is used as an x position,
            // not a y.
            confirmY = mixButton.getX();
            // For example, a 400-wide panel and the 120-wide button give (400 - 120) / 2 = 140.
            centeredX = (partPanel.getWidth() - mixButton.getWidth()) / 2;
            mixPreviewIcon = (PartButton) partPanel.findChild(200);
            partPanel.setPosition(325, 86);
            rerollTab.setSize(108, rerollTab.getHeight());
            tabBar.addWidget(rerollTab, sprite2);
            // 转移分页_背景Sprite
            PartPanel sprite3;
            final PartPanel partPanel2 = sprite3 = ResourceFacade.getInstance().getSprite(10022);
            ((TextWidget) sprite3.findChild(13)).setText("\u5f3a\u5316\u8f6c\u79fb\u80fd\u591f\u5c06\u65e7\u88c5\u5907\u7684\u7b49\u7ea7\u8f6c\u79fb\u5230\u65b0\u88c5\u5907\u4e0a,");
            ((TextWidget) sprite3.findChild(14)).setText("\u4f46\u662f\u7531\u4e8e\u9b54\u529b\u7684\u635f\u8017\u964d\u4f4e\u5f3a\u5316\u7b49\u7ea7.");
            ((TextWidget) sprite3.findChild(15)).setText("\u8d85\u7ea7\u8f6c\u79fb\u5c06\u65e7\u88c5\u5907\u7684\u5f3a\u5316\u8d39\u7528100%\u8f6c\u79fb\u5230\u65b0\u88c5\u5907");
            final IconSprite objectStyle;
            (objectStyle = new IconSprite(this)).setPosition(202, 45);

            sprite3.addChild(objectStyle);
            transferOptionRow = (PartButton) sprite3.findChild(100);
            final TextWidget textWidget = new TextWidget("\u662f\u5426\u8f6c\u79fb\u5df2\u9576\u5d4c\u5b9d\u77f3");
            textWidget.setPosition(30, 0);
            transferOptionRow.addChild(textWidget, 4);
            transferOptionRow.setSize(transferOptionRow.getWidth() + textWidget.getWidth(), transferOptionRow.getHeight());
            transferButton.setBackgroundImages(962, 963);
            transferButton.setTextOnly("\u8f6c\u79fb");
            transferButton.setPosition(53, 296);
            sprite3.addChild(transferButton);
            superTransferButton.setBackgroundImages(962, 963);
            superTransferButton.setTextOnly("\u8d85\u7ea7\u8f6c\u79fb");
            superTransferButton.setPosition(225, 296);
            sprite3.addChild(superTransferButton);
            primaryClearSlot = (PartButton) sprite3.findChild(110);
            secondaryClearSlot = (PartButton) sprite3.findChild(111);
            sprite3.setPosition(345, 100);
            transferTab.setSize(108, transferTab.getHeight());
            tabBar.addWidget(transferTab, partPanel2);
            addChild(tabBar);
            itemList.setColumns(1);
            itemList.setPosition(150, 55);
            itemList.setSize(150, 405);
            addChild(itemList);
            bundleList.setPosition(14, 65);
            bundleList.setSize(130, 700);
            addChild(bundleList);
            needsInit = false;
        }
        // Hides the map UI only when the screen covers the whole display in both directions.
        // onDeactivate shows it again.
        if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight()) {
            MapScene.uiManager.setVisible(false);
        }
        RoundPanel.sharedPanel.clearSelection();
        itemList.onLayoutChanged();
        bundleList.onLayoutChanged();
        activeTab = tabButtons[0];
        selectedBundle = null;
        primaryItem = null;
        secondaryItem = null;
        selectedStep = null;
        pendingItem = null;
        refreshItemInfo(null);
        tabButtons[0].setLabel("\u666e\u901a\u6dec\u6d17");
        tabButtons[0].setSelected(true);
        cooldownReady = false;
        superTransferUnlocked = false;
        vipUnlocked = false;
        replaceButton.setVisible(false);
        mixButton.setPosition(centeredX, mixButton.getY());
        mixSteps.clear();
        refreshAffixes(null, null);
        // Only three pages exist, so any index outside 0 to 2 falls back to the first page.
        if (activeTabIndex < 0 || activeTabIndex > 2) {
            activeTabIndex = 0;
        }
        tabBar.focusAtIndex(activeTabIndex);
        // Sent last, after all state is reset, so the reply finds a clean selection.
        PacketHub.INSTANCE.sendLoadGeneralList(Actor.getInstance().key);
        recenter();
    }

    /**
     * Reads the ready flag and then a long remaining time, and restarts the countdown from that
     * value.
     */
    public final void onTimerSync(final Packet packet) {
        cooldownReady = packet.readBoolean();
        serverTime = packet.readLong();
        cooldownTimer.setRemainingMillis(serverTime);
    }

    /**
     * Returns false only when the screen is hidden, and in that case the packet is not read. With
     * no selected bundle nothing is consumed either. The layout is: ok flag, then either an error
     * string or the cooldown fields, a skip flag and, unless skipped, the unlock flags,
     * description, prices and rows.
     */
    public final boolean readBundleData(final Packet packet) {
        boolean b = true;
        if (isVisible()) {
            if (selectedBundle != null) {
                final RoundPanel bundle = selectedBundle;
                boolean b3 = false;
                final boolean b2 = packet.readBoolean();
                if (b2) {
                    cooldownReady = packet.readBoolean();
                    serverTime = packet.readLong();
                    cooldownTimer.setRemainingMillis(serverTime);
                    // When the server sets this flag only the cooldown is refreshed, and the
                    // bundle is not marked loaded or redrawn.
                    final boolean skipDetails = packet.readBoolean();
                    if (!skipDetails) {
                        superTransferUnlocked = packet.readBoolean();
                        vipUnlocked = packet.readBoolean();
                        if (vipUnlocked) {
                            vipLevel = packet.readByte();
                        }
                        // Builds the centred description in descriptionBuffer either from exactly
                        // two strings or from a heading plus a counted list of lines.
                        final boolean twoLines = packet.readBoolean();
                        descriptionBuffer.setLength(0);
                        if (twoLines) {
                            int i = 0;
                            for (int j = 0; j < 2; ++j) {
                                final String f = packet.readString();
                                HtmlTags.appendFont(descriptionBuffer, f).append(HtmlTags.indent(i));
                                // Feeds the next indent from this line's length. For example,
                                // lengths 10 then 8 append indent(0), then indent(5), and leave i
                                // = 1.
                                i = (f.length() - i) / 2;
                            }
                        } else {
                            final String f2 = packet.readString();
                            HtmlTags.appendFont(descriptionBuffer, f2);
                            final byte a = packet.readByte();

                            // Indents each following line by half its length difference from the
                            // heading. For example, a heading of 12 and a line of 8 give
                            // indent(2).
                            for (int i = 0; i < a; ++i) {
                                final String f3 = packet.readString();
                                descriptionBuffer.append(HtmlTags.indent((f2.length() - f3.length()) / 2));
                                HtmlTags.appendFont(descriptionBuffer, f3);
                            }
                        }
                        directedCost = packet.readLong();
                        weaponSkillCost = packet.readLong();
                        if (bundle != null) {
                            final byte a2 = packet.readByte();
                            // Replaces the bundle's rows with a byte-counted list. Each row is
                            // read in a fixed order: id, key, label, order, category, level, tier,
                            // slot, index, count, max count, optional title and description,
                            // skills, icon and exp.
                            bundle.rows = new PlayerRow[a2];
                            for (int k = 0; k < a2; ++k) {
                                final int c = packet.readInt();
                                final long d2 = packet.readLong();
                                final PlayerRow row = new PlayerRow(Actor.getInstance().itemStore.getOrCreateItem(d2, c));
                                row.player.label = packet.readString();
                                row.player.order = packet.readByte();
                                row.player.category = packet.readByte();
                                row.player.level = packet.readShort();
                                row.tier = packet.readByte();
                                row.slot = packet.readInt();
                                row.index = packet.readInt();
                                row.count = packet.readInt();
                                row.maxCount = packet.readInt();
                                // The title and description fields appear in the packet only for
                                // categories 5 to 7, matching the weapon-skill check in onPress.
                                if (row.player.category >= 5 && row.player.category <= 7) {
                                    row.title = packet.readString();
                                    row.description = packet.readString();
                                }
                                final byte a3 = packet.readByte();
                                row.skills = new Header[a3];
                                for (int l = 0; l < a3; ++l) {
                                    final Header header = new Header();
                                    row.skills[l] = header;
                                    header.type = packet.readByte();
                                    header.flags = packet.readByte();
                                    header.start = packet.readInt();
                                    header.length = packet.readInt();
                                }
                                row.player.iconId = packet.readInt();
                                row.exp = packet.readLong();
                                bundle.rows[k] = row;
                            }
                            // Sorts with the rows' own ordering; onEnhanceReply sorts again after
                            // a level change.
                            Arrays.sort(bundle.rows);
                        }
                        b3 = true;
                    }
                } else {
                    ToastQueue.showToast(packet.readString());
                }
                if (b3) {
                    descriptionBox.layoutWrapped(descriptionBuffer.toString(), 370);
                    // Centres the wrapped text on point (213, 210). For example, content of 200 by
                    // 60 lands at (113, 180).
                    descriptionBox.setPosition(213 - descriptionBox.getContentWidth() / 2, 210 - descriptionBox.getContentHeight() / 2);
                    selectedBundle.selected5 = true;
                    showBundle(selectedBundle);
                    tabButtons[1].setLabel("\u5b9a\u5411\u6dec\u6d17:" + directedCost + "\u91d1\u5e01");
                    tabButtons[2].setLabel("\u6b66\u5668\u6280\u80fd\u6dec\u6d17:" + weaponSkillCost + "\u91d1\u5e01");
                }
            }
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Zeroes the page index on every show or hide, so only setMode can open a page other than the
     * first.
     */
    @Override
    public final void setVisible(final boolean b) {
        activeTabIndex = 0;
        super.setVisible(b);
    }

    /**
     * On success it reads the amount charged, zeroes the countdown and marks enhancing ready at
     * once, without waiting for update().
     */
    public final void onClearCooldownReply(final Packet packet) {
        if (packet.readBoolean()) {
            final long d = packet.readLong();
            cooldownTimer.setRemaining(0);
            cooldownReady = true;
            ToastQueue.showToast("\u6e05\u9664\u51b7\u5374\u65f6\u95f4\u6210\u529f\uff01\u6263\u9664" + d + "\u91d1\u5e01");
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    /**
     * Returns true when results were parsed. It stores the current affixes as step 0 and then each
     * result: a kind byte, an entry count byte and entries of type, flags, start and length.
     * primaryItem must be set, because its skills are read.
     */
    private boolean parseMixSteps(final Packet packet) {
        boolean b = false;
        if (packet.readBoolean()) {
            final ArrayList<RoundRecord> list;
            (list = mixSteps).clear();
            final RoundRecord roundRecord;
            (roundRecord = new RoundRecord()).entries = primaryItem.skills;
            list.add(roundRecord);
            for (int i = packet.readByte(), j = 0; j < i; ++j) {
                final RoundRecord roundRecord2;
                (roundRecord2 = new RoundRecord()).kind = packet.readByte();
                final Header[] entries = (roundRecord2.entries = new Header[packet.readByte()]);
                for (int k = 0; k < entries.length; ++k) {
                    (entries[k] = new Header()).type = packet.readByte();
                    entries[k].flags = packet.readByte();
                    entries[k].start = packet.readInt();
                    entries[k].length = packet.readInt();
                }
                mixSteps.add(roundRecord2);
            }
            // One result (two entries) is shown directly with the replace button, with the mix
            // button moved back to its side. More results open controlPanel so one can be picked,
            // and resetSelection then draws it.
            if (mixSteps.size() <= 2) {
                replaceButton.setVisible(true);
                mixButton.setPosition(confirmY, mixButton.getY());
                refreshAffixes(primaryItem.skills, (selectedStep = (RoundRecord) mixSteps.get(1)).entries);
            } else {
                controlPanel.setAttached(false);
                controlPanel.showCentered();
                refreshAffixes(primaryItem.skills, null);
            }
            b = true;
        } else {
            ToastQueue.showToast(packet.readString());
        }
        return b;
    }

    public final void onReplaceReply(final Packet packet) {
        if (packet.readBoolean()) {
            replaceButton.setVisible(false);
            mixButton.setPosition(centeredX, mixButton.getY());
            // Draws the chosen step as the current affixes before it is stored into
            // primaryItem.skills, and clears the result column.
            refreshAffixes(selectedStep.entries, null);
            primaryItem.skills = selectedStep.entries;
            RequestHandler.INSTANCE.remove(primaryItem.player.expireTime);

            ToastQueue.showToast("\u66ff\u6362\u6210\u529f\uff01");
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    /**
     * Parses a transfer preview: when the server sends a long after the level, the message
     * includes that extra amount. Either way it asks through confirmDialog whether to apply, and
     * keeps the row in pendingItem.
     */
    public final void onPreviewReply(final Packet packet) {
        if (packet.readBoolean()) {
            final boolean b2 = packet.readBoolean();
            final PlayerRow pendingItem = new PlayerRow(EquipmentEnhanceScreen.EMPTY_SOURCE);
            if (b2) {
                pendingItem.player.level = packet.readShort();
                final long d = packet.readLong();
                final StringBuilder sb = new StringBuilder(100);
                HtmlTags.appendFont(sb, "\u65b0\u88c5\u5907\u5f3a\u5316\u7b49\u7ea7\u5347\u7ea7\u81f3" + (int) pendingItem.player.level + "\u7ea7");
                sb.append("<br>");
                HtmlTags.appendFont(sb, "\u8d85\u7ea7\u8f6c\u79fb\u4f7f\u7528\u7684\u91d1\u5e01\u4e3a" + d);
                sb.append("<br>");
                HtmlTags.appendFont(sb, "\u65e7\u88c5\u5907\u5f3a\u5316\u7b49\u7ea7\u5347\u7ea7\u6e05\u96f6");
                sb.append("<br>");
                HtmlTags.appendFont(sb, "\u662f\u5426\u66ff\u6362\u8f6c\u79fb\u7ed3\u679c\uff1f");
                confirmDialog.showMessage("\u8f6c\u79fb", sb.toString());
            } else {
                pendingItem.player.level = packet.readShort();
                final StringBuilder sb2 = new StringBuilder(100);
                HtmlTags.appendFont(sb2, "\u65b0\u88c5\u5907\u5f3a\u5316\u7b49\u7ea7\u5347\u7ea7\u81f3" + (int) pendingItem.player.level + "\u7ea7");
                sb2.append("<br>");
                HtmlTags.appendFont(sb2, "\u65e7\u88c5\u5907\u5f3a\u5316\u7b49\u7ea7\u5347\u7ea7\u6e05\u96f6");
                sb2.append("<br>");
                HtmlTags.appendFont(sb2, "\u662f\u5426\u66ff\u6362\u8f6c\u79fb\u7ed3\u679c\uff1f");
                confirmDialog.showMessage("\u8f6c\u79fb", sb2.toString());
            }
            this.pendingItem = pendingItem;
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    /**
     * The charge shown is the number of results times the item's exp. For example, a reply with 3
     * results makes 4 steps, and 3 × exp is shown.
     */
    public final void onMixReply(final Packet packet) {
        if (parseMixSteps(packet)) {
            final PlayerRow primaryItem = this.primaryItem;
            if (primaryItem != null) {
                ToastQueue.showToast("\u6dec\u6d17\u6210\u529f\uff0c\u6d88\u8017" + (mixSteps.size() - 1) * primaryItem.exp + "\u94f6\u5e01\uff01");
            }
        }
    }

    /**
     * Uses the same step parser as onMixReply but prices each result at directedCost.
     */
    public final void onTransferReply(final Packet packet) {
        if (parseMixSteps(packet) && primaryItem != null) {
            ToastQueue.showToast("\u6dec\u6d17\u6210\u529f\uff0c\u6d88\u8017" + (mixSteps.size() - 1) * directedCost + "\u91d1\u5e01\uff01");
        }
    }

    /**
     * Reads the new level, tier, slot, index and count first for the old item and then for the new
     * one, in that order. It then clears both slots so the next transfer starts empty.
     */
    public final void onSuperTransferReply(final Packet packet) {
        if (packet.readBoolean()) {
            primaryItem.player.level = packet.readShort();
            primaryItem.tier = packet.readByte();
            primaryItem.slot = packet.readInt();
            primaryItem.index = packet.readInt();
            primaryItem.count = packet.readInt();
            RequestHandler.INSTANCE.remove(primaryItem.player.expireTime);
            secondaryItem.player.level = packet.readShort();
            secondaryItem.tier = packet.readByte();
            secondaryItem.slot = packet.readInt();
            secondaryItem.index = packet.readInt();
            secondaryItem.count = packet.readInt();
            RequestHandler.INSTANCE.remove(secondaryItem.player.expireTime);
            secondaryItem = null;
            primaryItem = null;
            refreshSlots();
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    /**
     * Ignores the packet entirely when no item is selected. An empty message string means success;
     * any other string is shown as the reason, though the cooldown is still updated.
     */
    public final void onEnhanceReply(final Packet packet) {
        if (primaryItem != null) {
            if (packet.readBoolean()) {
                cooldownReady = packet.readBoolean();
                final long d = packet.readLong();
                final String f;
                if ((f = packet.readString()).length() == 0) {
                    // Reports the cost from maxCount when it is positive and otherwise from count,
                    // reading the old values before they are overwritten below.
                    ToastQueue.showToast("\u5f3a\u5316\u6210\u529f\uff01\u4e00\u5171\u6d88\u8017\u4e86" + ((primaryItem).maxCount > 0 ? primaryItem.maxCount : primaryItem.count) + "\u94f6\u5e01");
                    primaryItem.player.level = packet.readShort();
                    primaryItem.count = packet.readInt();
                    primaryItem.maxCount = packet.readInt();
                    // Shifts the next-level value into the current slot before reading the new
                    // next-level value. For example, slot 3 and index 4 become slot 4 and the new
                    // index.
                    primaryItem.slot = primaryItem.index;
                    primaryItem.index = packet.readInt();
                    // The level has changed, so the rows are re-sorted; itemList is not rebuilt
                    // here.
                    Arrays.sort(selectedBundle.rows);
                    refreshItemInfo(primaryItem);
                    RequestHandler.INSTANCE.remove(primaryItem.player.expireTime);
                } else {
                    ToastQueue.showToast(f);
                }
                cooldownTimer.setRemainingMillis(d);
            } else {
                ToastQueue.showToast(packet.readString());
            }
        }
    }

    /**
     * Applies the title and description kept by onRerollReply to the selected item, then drops the
     * pending row.
     */
    public final void onSwapReply(final Packet packet) {
        if (packet.readBoolean()) {
            primaryItem.title = pendingItem.title;
            primaryItem.description = pendingItem.description;
            pendingItem = null;
            refreshAffixes(primaryItem.skills, null);
            RequestHandler.INSTANCE.remove(primaryItem.player.expireTime);
            ToastQueue.showToast("\u66ff\u6362\u6210\u529f\uff01");
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    /**
     * Reads an int cost, a title and a description into a new pending row, and asks through
     * confirmDialog before onSwapReply applies them.
     */
    public final void onRerollReply(final Packet packet) {
        if (packet.readBoolean()) {
            pendingItem = new PlayerRow(EquipmentEnhanceScreen.EMPTY_SOURCE);
            pendingItem.cost = packet.readInt();
            pendingItem.title = packet.readString();
            pendingItem.description = packet.readString();
            confirmDialog.showMessage(pendingItem.title, pendingItem.description);
            ToastQueue.showToast("\u6dec\u6d17\u6210\u529f\uff0c\u6d88\u8017\u4e86" + weaponSkillCost + "\u91d1\u5e01\uff01");
        } else {
            ToastQueue.showToast(packet.readString());
        }
    }

    public final boolean isCooldownReady() {
        return cooldownReady;
    }

    /**
     * Thin wrapper over PacketHub.sendRequest8014 that passes the bundle's card id or the actor
     * key, plus the special flag and price.
     */
    private static void sendEquipRequest(final long n, final boolean b, final boolean b2, final long n2) {
        PacketHub.sendRequest8014(n, b, b2, n2);
    }

    /**
     * Fills the enhance panel from sprite 10021. Children 100 and 101 show the tier name with slot
     * and with index, 102 the count, and 103 and 104 appear only when maxCount is non-zero.
     */
    private void refreshItemInfo(final PlayerRow playerRow) {
        final PartPanel sprite;
        sprite = ResourceFacade.getSprite(10021);
        if (playerRow != null) {
            // A tier missing from stringTable leaves the text empty instead of showing only the
            // plus sign and number.
            if (PacketHub.stringTable.get(playerRow.tier) == null) {
                ((TextWidget) sprite.findChild(100)).setText("");
            } else {
                ((TextWidget) sprite.findChild(100)).setText((String) PacketHub.stringTable.get(playerRow.tier) + "+" + playerRow.slot);
            }
            if (PacketHub.stringTable.get(playerRow.tier) == null) {
                ((TextWidget) sprite.findChild(101)).setText("");
            } else {
                ((TextWidget) sprite.findChild(101)).setText((String) PacketHub.stringTable.get(playerRow.tier) + "+" + playerRow.index);
            }
            ((TextWidget) sprite.findChild(102)).setText(playerRow.count + "\u94f6\u5e01");
            if (playerRow.maxCount == 0) {
                ((ImageWidget) sprite.findChild(103)).setVisible(false);
                ((TextWidget) sprite.findChild(104)).setVisible(false);
            } else {
                ((ImageWidget) sprite.findChild(103)).setVisible(true);
                final TextWidget textWidget;
                (textWidget = (TextWidget) sprite.findChild(104)).setVisible(true);
                textWidget.setText("" + playerRow.maxCount);
            }
            itemInfoIcon.setImage(playerRow.player.iconId, PartButton.DEFAULT_STYLE);
        } else {
            // Clears only children 100 to 102 as text; 103 is an image and is hidden separately
            // with 104.
            for (int i = 0; i < 3; ++i) {
                ((TextWidget) sprite.findChild(i + 100)).setText("");
            }
            ((ImageWidget) sprite.findChild(103)).setVisible(false);
            ((TextWidget) sprite.findChild(104)).setVisible(false);
            itemInfoIcon.setImage(-1, PartButton.DEFAULT_STYLE);
        }
    }

    /**
     * Empties itemList, clears the shared row selection group, then adds and lays out the bundle's
     * rows in a single column.
     */
    private void showBundle(final RoundPanel roundPanel) {
        itemList.onLayoutChanged();
        PlayerRow.sharedPanel.clearSelection();
        for (int i = 0; i < roundPanel.rows.length; ++i) {
            final PlayerRow playerRow;
            (playerRow = roundPanel.rows[i]).setGroup(PlayerRow.sharedPanel);
            itemList.addChild(playerRow);
        }
        itemList.layoutItems(Integer.MAX_VALUE, 1, itemList.getWidth(), 0);
    }

    /**
     * Draws up to three current affixes into children 100 to 102 and up to three results into 110
     * to 112. Each line reads name：start(length) and takes its colour from tierColors by flags, or
     * 0 when no colour is found.
     */
    private void refreshAffixes(final Header[] array, final Header[] array2) {
        final PartPanel sprite;
        sprite = ResourceFacade.getSprite(10023);
        if (array != null) {
            if (primaryItem != null) {
                tabButtons[0].setLabel("\u666e\u901a\u6dec\u6d17:" + primaryItem.exp + "\u94f6\u5e01");
            }
            for (int i = 0; i < 3; ++i) {
                if (i < array.length) {
                    final String s = (String) PacketHub.stringTable.get(array[i].type);
                    final Integer n = (Integer) PacketHub.tierColors.get(array[i].flags);
                    final TextWidget textWidget = (TextWidget) sprite.findChild(i + 100);
                    textWidget.color = n == null ? 0 : n;
                    if (s == null) {
                        textWidget.setText("");
                    } else {
                        textWidget.setText(s + "\uff1a" + array[i].start + "(" + array[i].length + ")");
                    }
                } else {
                    ((TextWidget) sprite.findChild(i + 100)).setText("");
                }
            }
        } else {
            // A null array clears four children, including 103, which is rewritten with the title
            // or label below.
            for (int j = 0; j < 4; ++j) {
                ((TextWidget) sprite.findChild(j + 100)).setText("");
            }
        }
        if (array2 != null) {
            for (int k = 0; k < 3; ++k) {
                if (k < array2.length) {
                    final String s2 = (String) PacketHub.stringTable.get(array2[k].type);
                    final Integer n2 = (Integer) PacketHub.tierColors.get(array2[k].flags);
                    final TextWidget textWidget3 = (TextWidget) sprite.findChild(k + 110);
                    textWidget3.color = n2 == null ? 0 : n2;
                    if (s2 == null) {
                        textWidget3.setText("");
                    } else {
                        textWidget3.setText(s2 + "\uff1a" + array2[k].start + "(" + array2[k].length + ")");
                    }
                } else {
                    ((TextWidget) sprite.findChild(k + 110)).setText("");
                }
            }
        } else {
            for (int l = 0; l < 4; ++l) {
                ((TextWidget) sprite.findChild(l + 110)).setText("");
            }
        }
        PlayerRow primaryItem;
        final PartPanel sprite2;
        sprite2 = ResourceFacade.getSprite(10023);
        if ((primaryItem = this.primaryItem) != null) {
            // Weapon categories 5 to 7 show the server's title and description; other items show
            // their label and a blank description.
            if (primaryItem.player.category >= 5 && primaryItem.player.category <= 7) {
                ((TextWidget) sprite2.findChild(103)).setText(primaryItem.title);
                ((TextWidget) sprite2.findChild(253)).setText(primaryItem.description);
            } else {
                ((TextWidget) sprite2.findChild(103)).setText(primaryItem.player.label);
                ((TextWidget) sprite2.findChild(253)).setText("");
            }
        } else {
            ((TextWidget) sprite2.findChild(103)).setText("");
            ((TextWidget) sprite2.findChild(253)).setText("");
        }
        if (this.primaryItem != null) {
            mixPreviewIcon.setImage(this.primaryItem.player.iconId, PartButton.DEFAULT_STYLE);
        } else {
            mixPreviewIcon.setImage(-1, PartButton.DEFAULT_STYLE);
        }
    }

    /**
     * Clears earlier results first, so a later reply never mixes steps from two requests. The flag
     * is passed through unchanged; confirmSingleEnhance sends it as true.
     */
    private void sendSingleEnhance(final boolean b) {
        final PlayerRow primaryItem = this.primaryItem;
        mixSteps.clear();
        if (primaryItem != null) {
            PacketHub.INSTANCE.sendRequest8018(Actor.getInstance().key,
                    primaryItem.player.getSlot(),
                    primaryItem.player.expireTime,
                    b);
        } else {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
        }
    }

    /**
     * Same pattern as sendSingleEnhance but through the batch request overload.
     */
    private void sendBatchEnhance(final boolean b) {
        final PlayerRow primaryItem = this.primaryItem;
        mixSteps.clear();
        if (primaryItem != null) {
            PacketHub.INSTANCE.sendRequest(Actor.getInstance().key,
                    primaryItem.player.getSlot(),
                    primaryItem.player.expireTime,
                    b);
        } else {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
        }
    }

    /**
     * Resends the transfer using the mode stored by the last sendTransfer. Unlike sendTransfer, it
     * does not check the old item's level.
     */
    static void confirmTransfer(final EquipmentEnhanceScreen screen) {
        if (screen.primaryItem != null && screen.secondaryItem != null) {
            PacketHub.INSTANCE.sendRequest(Actor.getInstance().key,
                    screen.primaryItem.player.getSlot(),
                    screen.primaryItem.player.expireTime,
                    screen.secondaryItem.player.getSlot(),
                    screen.secondaryItem.player.expireTime,
                    screen.transferOptionRow.isSelected(),
                    screen.superTransferMode);
        } else {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
        }
    }

    /**
     * Shows the step picked in the record list beside the item's current affixes.
     */
    final void resetSelection() {
        refreshAffixes(primaryItem == null ? null : primaryItem.skills, selectedStep != null ? selectedStep.entries : null);
    }

    /**
     * Resends the single reroll with the flag set to true.
     */
    static void confirmSingleEnhance(final EquipmentEnhanceScreen screen) {
        screen.sendSingleEnhance(true);
    }

    /**
     * Resends the batch reroll with the flag set to true.
     */
    static void confirmBatchEnhance(final EquipmentEnhanceScreen screen) {
        screen.sendBatchEnhance(true);
    }

    /**
     * Needs both items and an old item with a level above 0. It records the mode so that
     * confirmTransfer can repeat the same kind of request.
     */
    private void sendTransfer(final boolean superTransferMode) {
        if (primaryItem == null || secondaryItem == null) {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
        } else if (primaryItem.player.level > 0) {
            PacketHub.INSTANCE.sendRequest8036(Actor.getInstance().key,
                    primaryItem.player.getSlot(),
                    primaryItem.player.expireTime,
                    secondaryItem.player.getSlot(),
                    secondaryItem.player.expireTime,
                    transferOptionRow.isSelected(),
                    superTransferMode);
            this.superTransferMode = superTransferMode;
        } else {
            ToastQueue.showToast("\u65e7\u88c5\u5907\u6ca1\u5f3a\u5316\u8fc7\u4e0d\u80fd\u8f6c\u79fb\uff01");
        }
    }

    final void sendReplace() {
        if (selectedStep != null) {
            // Builds message 8021 by hand: actor key, item slot, expireTime, then the chosen
            // step's kind byte.
            final OutgoingMessage setUp = PacketHandler.createPacket(8021);
            setUp.writeLong(Actor.getInstance().key);
            setUp.writeInt(primaryItem.player.getSlot());
            setUp.writeLong(primaryItem.player.expireTime);
            setUp.writeByte(selectedStep.kind);
            PacketHub.INSTANCE.sendBuilder(setUp);
        } else {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u5c5e\u6027\u66ff\u6362\uff01");
        }
    }

    /**
     * Mirrors the chosen items into the two slot buttons; -1 clears a slot's image.
     */
    private void refreshSlots() {
        if (primaryItem != null) {
            primaryClearSlot.setImage(primaryItem.player.iconId, PartButton.DEFAULT_STYLE);
        } else {
            primaryClearSlot.setImage(-1, PartButton.DEFAULT_STYLE);
        }
        if (secondaryItem != null) {
            secondaryClearSlot.setImage(secondaryItem.player.iconId, PartButton.DEFAULT_STYLE);
        } else {
            secondaryClearSlot.setImage(-1, PartButton.DEFAULT_STYLE);
        }
    }

    /**
     * Runs every frame, but only on the enhance page. It marks enhancing ready once the countdown
     * ends and colours the label by readiness.
     */
    @Override
    public final void update(final int n) {
        super.update(n);
        if (currentTab == enhanceTab) {
            if (cooldownTimer.isFinished()) {
                cooldownReady = true;
            }
            if (cooldownReady) {
                statusLabel.color = 16777215;
            } else {
                statusLabel.color = 16711680;
            }
            statusLabel.setText(cooldownTimer.toString());
        }
    }

    /**
     * Declining the prompt needs no action.
     */
    @Override
    public final void onNo() {
    }

    /**
     * Closing the prompt needs no action.
     */
    @Override
    public final void onDismiss() {
    }

    /**
     * Asks the server again for the selected item through request 8022, or shows a toast when
     * nothing is selected.
     */
    public final void sendRefreshRequest() {
        final PlayerRow primaryItem;
        if ((primaryItem = this.primaryItem) != null) {
            PacketHub.INSTANCE.sendRequest8022(Actor.getInstance().key,
                    primaryItem.player.getSlot(),
                    primaryItem.player.expireTime);
        } else {
            ToastQueue.showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
        }
    }

    static {
        // Created once when the class loads and shared by every placeholder row.
        EMPTY_SOURCE = new Item();
    }
}
