/*
 * A shop window whose data arrives in server packets. onItemList builds rank-sorted ShopEntry
 * tabs, each with its own ItemGridPanel; onLoadPrices stores the store counters; onBuyResult loads
 * the selected entry's items; and onSellResult removes sold items. refreshItems rebuilds every
 * grid from the Actor item store, optionally sorting one category by the filter set through
 * setFilter. onPress routes taps: the close tab hides the screen, the bottom bar toggles the sell
 * panel, its confirm button sends the sale, tabs select a category, and cells either toggle sell
 * listing or open a confirm dialog. lastRequestCode and mode are read back by ShopResultListener
 * once a dialog is confirmed.
 */
package com.solnonia.shop2;

import com.solnonia.KnightGameLogic;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.mount.RequestHandler;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.Toast2;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.LayoutItem;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.Arrays;
import java.util.List;

public final class ShopScreen extends Widget {
    /**
     * Guards the one-time child layout in onActivate.
     */
    private boolean loaded;
    /**
     * Currently selected category; its attachment is an {@link ItemGridPanel}.
     */
    private LayoutItem selected;
    /**
     * Set by onLoadPrices; while it is false, every activation requests the record again.
     */
    private boolean pricesReady;
    /**
     * pendingLevel picks the category, by ShopEntry count, that refreshItems sorts when
     * filterEnabled is true; threshold and type feed both that sort and the bonus flags in
     * refreshSlots.
     */
    private int pendingLevel;
    private short pendingThreshold;
    private byte pendingType;
    private boolean filterEnabled;
    /**
     * Copied from the tapped item's slot in onPress and read by ShopResultListener.
     */
    int lastRequestCode;

    /**
     * Pressing it hides the whole screen.
     */
    private PartButton tabs = new PartButton();
    /**
     * The category index focused on each activation; resetTab sets it to 1.
     */
    private int tabIndex = 0;
    private LayoutContainer itemList = new LayoutContainer();
    private TextPanel bottomBar = new TextPanel();
    /**
     * Replaced by a new SellDialog the first time onActivate runs, before it is added as a child.
     */
    private SellDialog sellPanel = new SellDialog();
    /** Passed to the shop menu with purchase requests. */
    int mode = 2;

    /**
     * Created once in the constructor and reused by every confirm dialog.
     */
    private final PartListenerAdapter okListener;
    private final PartListenerAdapter panelListener;

    public ShopScreen() {
        okListener = new ShopResultListener(this);
        panelListener = new ShopPanelListener(this);
    }

    /**
     * Offers the appropriate action for the given item.
     */
    public final void useItem(final Item item, final boolean preferBuy) {
        // Maps category to dialog type: 29 and 31 give -1 (no listener), 22 and 32 give 1 unless
        // state is 1, 21 gives 3, 23 gives 4, 24–26 give 1, and the rest give 0, which confirms
        // through equipHandler. Example: category 22 with state 1 keeps 0.
        int confirmType = 0;
        switch (item.category) {
            case 29:
            case 31:
                confirmType = -1;
                break;
            case 22:
            case 32:
                if (item.state != 1) {
                    confirmType = 1;
                }
                break;
            case 21:
                confirmType = 3;
                break;
            case 23:
                confirmType = 4;
                break;
            default:
                if (item.category >= 24 && item.category <= 26) {
                    confirmType = 1;
                }
                break;
        }
        if (confirmType == 2) {
            if (preferBuy) {
                mode = 3;
                showConfirm(item, "", okListener);
            } else {
                showConfirm(item, "", MapScene.playerPanel.equipHandler);
            }
        } else if (confirmType == 3) {
            if (preferBuy) {
                mode = 3;
                showConfirm(item, "", okListener);
            } else {
                showConfirm(item, "", MapScene.playerPanel.unequipHandler);
            }
        } else if (confirmType == 1) {
            showConfirm(item, "", MapScene.playerPanel.unequipHandler);
        } else if (confirmType == 4) {
            showConfirm(item, "", panelListener);
        } else if (confirmType == 0) {
            showConfirm(item, "", MapScene.playerPanel.equipHandler);
        } else {
            showConfirm(item, "", null);
        }
    }

    /**
     * Returns a category grid to its top scroll position and fixed one-column geometry, and lays
     * out its cells again.
     */
    private static void setupSlot(LayoutItem li) {
        ((ItemGridPanel) li.attachment).setScrollPosition(0, 0);
        ((ItemGridPanel) li.attachment).setPosition(150, 80);
        ((ItemGridPanel) li.attachment).setSize(375, 300);
        ((ItemGridPanel) li.attachment).setColumns(1);
        ((ItemGridPanel) li.attachment).layoutItems(4, 4, 15, 15);
    }

    /**
     * Syncs a grid's cells with a list: it reuses existing cells, creates missing ones, empties
     * leftovers, then keeps at least 24 cells and pads to a full row or column. Example: 5 items
     * on an empty grid create 5 cells plus 19 empty ones, 24 in all.
     */
    private void refreshSlots(List list, ItemGridPanel grid) {
        int i = 0;
        int j = 0;
        byte byte0 = 0;
        // The grid keeps a reference to the caller's list rather than a copy.
        grid.items = list;
        for (i = 0; i < list.size(); i++) {
            final Item item = (Item) list.get(i);
            boolean flag1 = false;

            // Example: with the filter on and pendingThreshold 10, a level-12 item gets bonusShown
            // = true, as does a category-6 item when pendingType is 5.
            if (filterEnabled) {
                boolean flag2 =
                        item.category >= 5 && item.category <= 7;
                flag1 = (item.category != pendingType &&
                        flag2) || pendingThreshold < item.level;
            }
            if (i < grid.getChildCount()) {
                ItemCell itemCell = (ItemCell) grid.getChild(i);
                // Reused cells are deselected so that a selection does not carry over to a
                // different item.
                itemCell.setSelected(false);
                itemCell.setItem(item);
                itemCell.bonusShown = flag1;
            } else {
                ItemCell itemCell1 = new ItemCell(item);
                itemCell1.bonusShown = flag1;
                grid.addChild(itemCell1);
            }
        }
        for (i = list.size(); i < grid.getChildCount(); i++) {
            ItemCell itemcell = (ItemCell) grid.getChild(i);
            itemcell.setSelected(false);
            itemcell.setItem(null);
        }
        // j is the number of cells still needed to reach 24; a negative value means the grid holds
        // more than 24.
        j = 24 - grid.getChildCount();
        if (j >= 0) {
            for (int k = 0; k < j; k++) {
                grid.addChild(new ItemCell(null));
            }
        } else {
            // Trims only above 24. Example: 30 items and 32 cells remove indices 31 and 30,
            // leaving exactly 30.
            for (i = grid.getChildCount() - 1; i >= list.size(); i--) {
                grid.removeChildAt(i);
            }
        }
        int byte3 = grid.getChildCount();
        int k = byte3;
        // pad to a full row, stopping after at most 129 steps
        if (grid.reversed) {
            // byte0 wraps from 127 to -128, and the next byte0 < 0 check ends the loop. Example:
            // 25 cells with 4 columns raise k to 28, so three empty cells are added below.
            while (k % grid.getColumns() != 0) {
                k++;
                byte byte4 = (byte) (byte0 + 1);
                if (byte0 < 0) {
                    break;
                }
                byte0 = byte4;
            }
        } else {
            while (k % grid.getRows() != 0) {
                k++;
                byte byte4 = (byte) (byte0 + 1);
                if (byte0 < 0) {
                    break;
                }
                byte0 = byte4;
            }
        }
        for (i = byte3; i < k; i++) {
            grid.addChild(new ItemCell(null));
        }
    }

    /**
     * Download the prices.
     */
    private void sendInfoRequest() {
        // Does nothing without a selection or for an entry already marked sold; otherwise it sends
        // the actor key with the entry count and shows a toast with the entry name.
        if (selected != null && !((ShopEntry) selected.widget).sold) {
            RequestHandler.INSTANCE
                    .sendRequest(Actor.getInstance().key,
                            ((ShopEntry) selected.widget).count);
            Toast2.INSTANCE.showMessage("" + ((ShopEntry) selected.widget).name + "");
        }
    }

    public final void onItemList(Packet p) {
        itemList.onLayoutChanged();
        // The packet holds a byte entry count, then for each entry an int count, a string name and
        // a byte rank; the reads must stay in that order.
        ShopEntry[] entries = new ShopEntry[p.readByte()];
        ShopEntry entry;
        for (int i = 0; i < entries.length; i++) {
            entry = new ShopEntry();
            entries[i] = entry;
            entry.count = p.readInt();
            entry.name = p.readString();
            entry.rank = p.readByte();
        }
        // Sorted by ascending rank before layout, so position follows rank rather than arrival
        // order.
        Arrays.sort(entries);
        for (int i = 0; i < entries.length; i++) {
            entry = entries[i];
            entry.setTextOnly(entry.name);
            entry.setSize(85, entry.getHeight());
            entry.setBackgroundImages(962, 963);
            // Stacks tabs vertically with a 25-pixel gap below the first at y 65. Example: a
            // height of 40 puts the second tab at y 130.
            entry.setPosition(8, i * (entry.getHeight() + 25) + 65);
            ItemGridPanel grid = new ItemGridPanel();
            grid.setColumns(1);
            itemList.addWidget(entry, grid);
        }
        // Fills the newly created grids from the item store.
        refreshItems();
    }

    @Override
    public final void onPress(Container c, TouchEvent event) {
        // The close tab and bottom-bar checks are followed by class checks that always run, and
        // the exact-class tests keep subclasses of ShopEntry and ItemCell out.
        if (tabs.equals(c)) {
            setVisible(false);
        } else {
            if (bottomBar == c) {
                sellPanel.setVisible(!sellPanel.isVisible());
                if (!sellPanel.isVisible()) {
                    sellPanel.clearSlots();
                }
            } else if (sellPanel.confirmButton == c) {
                // The sale packet carries the actor key, a short row count, then each row's item
                // slot and expireTime; the loading dialog stays up until onSellResult hides it.
                if (sellPanel.sellList.getChildCount() > 0) {
                    final OutgoingMessage out = PacketHandler.createPacket(8033);
                    out.writeLong(Actor.getInstance().key);
                    final int N = sellPanel.sellList.getChildCount();
                    out.writeShort(N);
                    for (int i = 0; i < N; ++i) {
                        final ItemPriceLabel slot = sellPanel.getSlot(i);
                        out.writeInt(slot.item.getItem().getSlot());
                        out.writeLong(slot.item.getItem().expireTime);
                    }
                    ConnectionManager.sendToGame(out);
                    MessageDialog.showLoading();
                }
            }
            // Selecting a tab takes the list's focused item, requests its data and resets the
            // grid's geometry.
            if (c.getClass() == ShopEntry.class) {
                selected = itemList.getFocused();
                sendInfoRequest();
                setupSlot(selected);
            } else if (c.getClass() == ItemCell.class) {
                final ItemCell cell = (ItemCell) c;
                final Item item = cell.getItem();
                if (item != null) {
                    // While the sell panel is open, tapping a tradable item toggles it in the sell
                    // list, capped at 7 rows; in both refused cases a toast is shown.
                    if (sellPanel.isVisible()) {
                        if (item.tradable) {
                            if (cell.listed) {
                                final SellDialog p = sellPanel;
                                // Searches from the end and removes only the first row bound to
                                // this cell.
                                for (int i = p.sellList.getChildCount() - 1; i >= 0; --i) {
                                    final ItemPriceLabel slot2 = (ItemPriceLabel) p.sellList.getChild(i);
                                    if (slot2.item.equals(cell)) {
                                        p.sellList.removeChildAt(i);
                                        break;
                                    }
                                }
                                p.sellList.setColumns(1);
                                p.sellList.setScrollPosition(0, 0);
                                cell.listed = false;
                            } else if (sellPanel.sellList.getChildCount() < 7) {
                                sellPanel.addSlot(cell);
                            } else {
                                ToastQueue.showToast("\u4e00\u6b21\u6700\u591a\u53ea\u80fd\u51fa\u552e7\u4e2a\uff01");
                            }
                        } else {
                            ToastQueue.showToast("\u6b64\u9053\u5177\u4e0d\u80fd\u51fa\u552e\uff01");
                        }
                    } else {
                        // Outside sell mode the tap selects the item in the player panel and
                        // records its slot for ShopResultListener; 10001 forces mode 2, 10002 goes
                        // through useItem with preferBuy set, and other slots confirm through
                        // okListener.
                        MapScene.playerPanel.setSelectedItem(item);
                        final int code = lastRequestCode = item.getSlot();
                        if (code == 10001) {
                            mode = 2;
                            showConfirm(item, "", okListener);
                        } else if (code == 10002) {
                            useItem(item, true);
                        } else {
                            showConfirm(item, "", okListener);
                        }
                    }
                }
            } else {
                if (c.getClass() == ItemPriceLabel.class) // 将要出售的道具
                {
                    final SellDialog p2 = sellPanel;
                    final ItemPriceLabel slot3 = (ItemPriceLabel) c;
                    // Removing a sell row also clears its cell's listed flag, which drops the
                    // cell's overlay.
                    p2.sellList.removeChild(slot3);
                    p2.sellList.setColumns(1);
                    p2.sellList.setScrollPosition(0, 0);
                    slot3.item.listed = false;
                }
            }
        }
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int a) {
        super.draw(g, x, y, a);
        // Draws background image 1066, then the store counter and version that onLoadPrices fills,
        // as "counter/version".
        BitmapSprite si = ResourceStore.loadImage(1066);
        if (si != null) {
            si.draw(g, x, y, 0);
        }
        g.setFont(FontCache.getDefault());
        final Actor i = Actor.getInstance();
        KnightGameLogic.drawOutlinedString(g,
                i.itemStore.counter + "/" + i.itemStore.version,
                x + 213, y + 415, 0, 0, -1);
    }

    /** Sets the category that is sorted by threshold and preferred type. */
    public final void setFilter(boolean positiveSort, int filterReserve,
                                int maxLevel, int category) {
        // Stores the filter and rebuilds all grids; onActivate calls this with false, so each
        // activation starts unfiltered.
        pendingLevel = filterReserve;
        filterEnabled = positiveSort;
        pendingThreshold = (short) maxLevel;
        pendingType = (byte) category;
        refreshItems();
    }

    private static void showConfirm(final Item item, final String s, final PartListener listener) {
        // Opens the item dialog with the actor key and the item's slot, expireTime and tradable
        // flag; a null listener is passed for categories 29 and 31.
        ItemGridPanel.columnLayout
                .show(Actor.getInstance().key, true,
                        item.getSlot(), item.expireTime, item.tradable, s,
                        listener);
    }

    @Override
    public final void onActivate() {
        if (!loaded) {
            BitmapSprite si = ResourceStore.getImage(1066);
            // The screen size comes from image 1066, and the 80-pixel close tab sits at the
            // top-right corner.
            setSize(si.getImageWidth(), si.getImageHeight());
            tabs.setSize(80, 80);
            tabs.setPosition(this.getWidth() - tabs.getWidth(), 0);
            bottomBar.setBackgroundImages(960, 961);
            bottomBar.setText("", 1);
            bottomBar.setTextOnly("");
            bottomBar.setPosition(445, 410);
            sellPanel = new SellDialog();
            sellPanel.setPosition(562, 55);
            addChild(tabs);
            addChild(itemList);
            addChild(bottomBar);
            addChild(sellPanel);
            loaded = true;
        }
        // Runs on every activation: it clears the filter, hides the sell panel, refocuses
        // tabIndex, resets every grid and rebuilds the items.
        setFilter(false, 0, 0, 0);
        sellPanel.setVisible(false);
        itemList.focusAtIndex(tabIndex);
        selected = itemList.getFocused();
        for (int i = 0; i < itemList.getChildCount(); ++i) {
            setupSlot(itemList.getItem(i));
        }
        refreshItems();
        if (!pricesReady) {
            RequestHandler.requestRecord(Actor.getInstance().key);
        }
        recenter();
    }

    /**
     * @see #onLoadPrices(Packet)
     * @see #onItemList(Packet)
     */
    public final void onBuyResult(Packet packet) {
        // On success, an int count is followed by that many items, each read into the store under
        // the selected entry's count. Marking the entry sold makes selectPanel refresh instead of
        // requesting again.
        if (packet.readBoolean()) {
            if (selected != null) {
                int itemCount = packet.readInt();
                for (int j = 0; j < itemCount; j++) {
                    Actor.getInstance().itemStore.readItem
                            (((ShopEntry) selected.widget).count, packet);
                }
                ((ShopEntry) selected.widget).sold = true;
                refreshItems();
            }
        } else {
            ToastQueue.showToast(packet.readString());
        }
        // Runs on both outcomes, hiding the toast that sendInfoRequest showed.
        Toast2.INSTANCE.hide();
    }


    /**
     * @see #onItemList(Packet)
     */
    public final void onLoadPrices(Packet p) {
        if (p.readBoolean()) {
            Actor a = Actor.getInstance();
            // Reads version before counter, matching the packet order.
            a.itemStore.version = p.readInt();
            a.itemStore.counter = p.readInt();
            pricesReady = true;
        } else {
            ToastQueue.showToast(p.readString());
        }
    }

    public final void onSellResult(Packet p) {
        if (p.readBoolean()) {
            // The listed items must be read before clearSlots empties the sell list.
            final int count = sellPanel.sellList.getChildCount();
            for (int i = 0; i < count; ++i) {
                final ItemPriceLabel slot = sellPanel.getSlot(i);
                Actor.getInstance().itemStore.removeItem(slot.item.getItem().expireTime);
            }
            ItemGridPanel.columnLayout.refresh();
            sellPanel.clearSlots();
            refreshItems();
        } else {
            ToastQueue.showToast(p.readString());
        }
        // Closes the loading dialog opened when the sale was sent, whatever the outcome.
        MessageDialog.hideAll();
    }

    /**
     * Selects the category with the given id and returns its {@link ItemGridPanel}.
     */
    public final ItemGridPanel selectPanel(final int filterReserve) {
        // A linear search by count; when nothing matches, selected keeps its previous value.
        for (int i = 0; i < itemList.getChildCount(); i++) {
            final LayoutItem g = itemList.getItem(i);
            if (((ShopEntry) g.widget).count == filterReserve) {
                selected = g;
                break;
            }
        }
        if (!((ShopEntry) selected.widget).sold) {
            sendInfoRequest();
        } else {
            refreshItems();
        }
        return (ItemGridPanel) selected.attachment;
    }

    /**
     * Shows the {@link ShopScreen} with tab index 1.
     */
    public final void resetTab() {
        // The next onActivate focuses the category list at this index.
        tabIndex = 1;
        if (tabIndex < 0) {
            tabIndex = 0;
        } else if (tabIndex > 3) {
            tabIndex = 3;
        }
        setVisible(true);
    }

    public final void refreshItems() {
        for (int i = 0; i < itemList.getChildCount(); i++) {
            final LayoutItem g = itemList.getItem(i);
            // Only the category whose count equals pendingLevel, with the filter on, gets the
            // sorted list; every other category gets the plain list.
            if (filterEnabled && ((ShopEntry) g.widget).count == pendingLevel) {
                refreshSlots(Actor.getInstance().itemStore.getSortedItemList(
                                ((ShopEntry) g.widget).count, pendingThreshold, pendingType),
                        (ItemGridPanel) g.attachment);
            } else {
                refreshSlots(Actor.getInstance().itemStore
                                .getItemList(((ShopEntry) g.widget).count), (ItemGridPanel) g.attachment);
            }
        }
    }

    final boolean hasSellItems() {
        // True only while the sell panel exists and is visible, whatever it contains.
        return this.sellPanel != null && this.sellPanel.isVisible();
    }

    @Override
    public final void onDeactivate() {
        // Clears pending requests, empties and hides the sell panel, releases images 1066 and 854,
        // and clears the player panel selection.
        RequestHandler.INSTANCE.clear();
        sellPanel.clearSlots();
        sellPanel.setVisible(false);
        bottomBar.setSelected(false);
        ResourceStore.releaseImage(1066);
        ResourceStore.releaseImage(854);
        MapScene.playerPanel.setSelectedItem(null);
        MapScene.gemScreen.setVisible(false);
    }

}
