/*
 * Full-screen shop. A three-tab bar and a separate first page hold paged grids of ShopItemView
 * cards. switchTab picks a mode, sets currentPage and sends the matching request. Each list reply
 * is parsed by readItems and laid out by populatePage into whatever currentPage is at that moment,
 * so it must be set before the request goes out. Item presses open BuyDialog, whose count and item
 * are read back when the purchase reply arrives. update redraws the currency balances every frame.
 */
package com.solnonia.shop;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.RankPackets;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.PageIndicator;
import com.solnonia.ui.SpriteWidget;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.LayoutItem;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.Arrays;

public final class ShopScreen extends Widget {

   private final ImageWidget titleBar = new ImageWidget();

   private boolean firstLoad = true;

   private SpriteWidget[] buyButtons = new SpriteWidget[3];

   private LayoutContainer tabBar = new LayoutContainer((byte) 1);

   private ShopPage firstPage = new ShopPage();

   /**
    * Target page for the next incoming item list; changed only by switchTab and by tab presses.
    */
   private ShopPage currentPage = firstPage;

   private final ImageWidget coinIcon = new ImageWidget();

   private ViewGroup2 itemList = new ViewGroup2();

   private ViewGroup2 rowHeader = new ViewGroup2();

   private TextWidget valueE = new TextWidget(String.valueOf(0));

   private TextWidget valueF = new TextWidget(String.valueOf(0));

   private TextWidget valueG = new TextWidget(String.valueOf(0));

   private TextWidget labelB = new TextWidget(String.valueOf(0));

   private TextWidget labelC = new TextWidget();

   private TextWidget labelD = new TextWidget();

   private BuyDialog buyDialog = new BuyDialog(this);

   private TextWidget notice = new TextWidget();

   private PageIndicator pager = new PageIndicator();

   /**
    * Last mode passed to switchTab, or -1 while the screen is deactivated.
    */
   private int currentTab = -1;

   /**
    * Type 2 shares the label stored under key 3; every other type uses the label stored under its
    * own key.
    */
   static String typeName(byte type) {
      return (type == 2) ? (String) PacketHub.defaultHandler.get(3)
              : (String) PacketHub.defaultHandler.get(type);
   }

   /**
    * Splits items into packs of six arranged 3 columns by 2 rows on a 230×140 grid inside a
    * 690×280 pack. For 14 items that gives packs of 6, 6 and 2, and the fifth item of a pack (j =
    * 4) lands at (230, 140). The page is then marked dirty and the pager is rebound and recentred
    * horizontally.
    */
   private void populatePage(ShopPage page, ShopItem[] items) {
      page.onLayoutChanged();
      for (int i = 0; i < items.length;) {
         ViewGroup2 pack = new ViewGroup2();
         pack.setSize(690, 280);
         for (int j = 0; j < 6 && i < items.length; i++, j++) {
            ShopItemView itemView = new ShopItemView(items[i]);
            itemView.setPosition(j % 3 * 230, j / 3 * 140);
            pack.addChild(itemView);
         }
         page.addChild(pack);
      }
      if (page.getCurrentItem() > 0) {
         page.jumpToItem(1);
      }
      page.dirty = true;
      pager.bind(page);
      pager.setPosition((width - pager.getWidth()) / 2, pager.getY());
   }

   public static void preload() {
   }

   private static void sendRequest(int tab) {
      RankPackets.sendJoin(Actor.getInstance().key, tab);
   }

   /**
    * The wire order per entry is id, slot, name, currency byte, original and current price as
    * longs, priority byte, amount, then a byte count followed by that many param bytes. The result
    * is sorted by priority.
    */
   private static ShopItem[] readItems(Packet packet) {
      int length = packet.readInt();
      ArrayList<ShopItem> list = new ArrayList<ShopItem>();
      for (int i = 0; i < length; i++) {
         ShopItem entry = new ShopItem();
         entry.id = packet.readInt();
         entry.slot = packet.readInt();
         entry.name = packet.readString();
         entry.currency = packet.readByte();
         entry.originalPrice = packet.readLong();
         entry.currentPrice = packet.readLong();
         entry.priority = packet.readByte();
         entry.amount = packet.readInt();
         entry.params = new byte[packet.readByte()];
         for (int j = 0; j < entry.params.length; j++) {
            entry.params[j] = packet.readByte();
         }
         list.add(entry);
      }
      ShopItem[] entries = list.toArray(new ShopItem[list.size()]);
      Arrays.sort(entries);
      return entries;
   }

   public static void unload() {
   }

   /** 显示某个页面的物品 */
   public final void onItemsPacket(final Packet packet) {
      boolean result = packet.readBoolean();
      if (result) {
         ShopItem[] entries = readItems(packet);
         populatePage(currentPage, entries);
      } else {
         ToastQueue.showToast(packet.readString());
      }
   }

   public final void onPress(Container owner, TouchEvent event) {
      if (titleBar.equals(owner)) {
         setVisible(false);
      } else {
         Container parent = owner.getParent();
         if (parent instanceof ShopItemView) {
            ShopItemView view = (ShopItemView) parent;
            ShopItem item = view.item;
            if (view.body == owner) {
               // 显示物品信息然后购买
               buyDialog.setItem(item);
            } else if (view.header == owner) {
               ItemGridPanel.columnLayout.show(Actor.getInstance().key, false,
                       item.slot, 0L);
            }
         } else if (parent instanceof LayoutItem) {
            LayoutItem box = (LayoutItem) parent;
            // A tab press switches the target page. It asks the server only if that page has not
            // been filled since activation; otherwise it just rebinds the pager to the cached
            // contents. The request id is the tab index plus one.
            if (box.widget == owner && box.attachment.getClass() == ShopPage.class) {
               currentPage = (ShopPage) box.attachment;
               if (!currentPage.dirty) {
                  sendRequest(tabBar.getFocusedIndex() + 1);
               } else {
                  pager.bind(currentPage);
               }
            }
         }
      }
   }

   public final void onRefreshPacket(final Packet packet) {
      boolean result = packet.readBoolean();
      if (result) {
         ShopItem[] entries = readItems(packet);
         populatePage(currentPage, entries);
      } else {
         ToastQueue.showToast(packet.readString());
      }
   }

   /** 分页商店的物品列表 */
   public final void onPagedPacket(final Packet packet) {
      boolean result = packet.readBoolean();
      if (result) {
         // Each group is an int sort key followed by an item list. Groups are ordered by key and
         // their items joined. For example, key 2 with 3 items and key 1 with 4 items gives key
         // 1's four first and then key 2's three, 7 in all, each group keeping its own priority
         // order.
         int groupCount = packet.readInt();
         ArrayList<ItemGroup> groupList = new ArrayList<ItemGroup>();
         int itemCount = 0;
         for (int g = 0; g < groupCount; g++) {
            int sortIndex = packet.readInt();
            ShopItem[] items = readItems(packet);
            groupList.add(new ItemGroup(sortIndex, items));
            itemCount += items.length;
         }
         ItemGroup[] groups = groupList.toArray(new ItemGroup[groupList.size()]);
         Arrays.sort(groups);
         ShopItem[] entries = new ShopItem[itemCount];
         int c = 0;
         for (int g = 0; g < groups.length; g++) {
            ItemGroup group = groups[g];
            System.arraycopy(group.items, 0, entries, c, group.items.length);
            c += group.items.length;
         }
         populatePage(currentPage, entries);
      } else {
         ToastQueue.showToast(packet.readString());
      }
   }

   /** 当前用户道具数量 */
   public final void onCurrencyPacket(final Packet packet) {
      boolean result = packet.readBoolean();
      if (result) {
         // The three balances are stored before the list so that BuyDialog's limits for currencies
         // 4–6 and the per-frame labels use the new values.
         Actor actor = Actor.getInstance();
         actor.valueA = packet.readLong();
         actor.valueB = packet.readLong();
         actor.valueC = packet.readLong();
         ShopItem[] items = readItems(packet);
         populatePage(currentPage, items);
      } else {
         ToastQueue.showToast(packet.readString());
      }
   }

   public final void onPurchasePacket(final Packet packet) {
      boolean result = packet.readBoolean();
      if (result) {
         // The message uses the count and item still held by the dialog, so they must not change
         // between sending the purchase and getting this reply.
         ToastQueue.showToast("购买了" + buyDialog.count + "个" + buyDialog.item.name);
         PacketHub.readItems(packet);
      } else {
         ToastQueue.showToast(packet.readString());
      }
   }

   protected final void draw(Graphics g, int x, int y, int anchor) {
      super.draw(g, x, y, anchor);
      BitmapSprite sp = ResourceFacade.getInstance().findImage(984);
      if (sp != null) {
         sp.draw(g, x, y, anchor);
      }
   }

   /**
    * Showing the screen always goes through switchTab(0), so it opens on the first tab and sends
    * that tab's request. Hiding bypasses switchTab.
    */
   public final void setVisible(boolean flag) {
      if (!flag) {
         super.setVisible(false);
      } else {
         switchTab(0);
      }
   }

   public final void onActivate() {
      // Builds the layout once. It creates a strip of three currency icons (frames 0–2 of image
      // 1028, 130 px apart) with their balances at x 30, 160 and 290, a row of three labels, and
      // three tab buttons. Each tab button owns a ShopPage with the same bounds as firstPage.
      if (firstLoad) {
         BitmapSprite sp = ResourceFacade.getInstance().getImage(984);
         if (sp != null) {
            setSize(sp.getImageWidth(), sp.getImageHeight());
         }
         titleBar.setSize(80, 80);
         titleBar.setPosition(getWidth() - titleBar.getWidth(), 0);
         addChild(titleBar);
         itemList.setSize(390, 40);
         itemList.setPosition(205, 95);
         for (int i = 0; i < 3; i++) {
            ImageWidget frame = new ImageWidget();
            frame.setImageId(1028);
            frame.setIndex(i);
            frame.setPosition(i * 130, 0);
            itemList.addChild(frame);
         }
         valueE.setPosition(30, 5);
         valueE.color = (Integer) PacketHub.tierColors.get(1);
         itemList.addChild(valueE);
         valueF.setPosition(160, 5);
         valueF.color = (Integer) PacketHub.tierColors.get(2);
         itemList.addChild(valueF);
         valueG.setPosition(290, 5);
         valueG.color = (Integer) PacketHub.tierColors.get(3);
         itemList.addChild(valueG);
         addChild(itemList);
         rowHeader.setSize(450, 36);
         rowHeader.setPosition(175, 100);
         labelC.setText((String) PacketHub.defaultHandler.get(3)
                 + ":0");
         labelC.color = 0xE4EB12;
         rowHeader.addChild(labelC);
         labelD.setText((String) PacketHub.defaultHandler.get(2)
                 + ":0");
         labelD.color = 0xE4EB12;
         labelD.setPosition(150, 0);
         rowHeader.addChild(labelD);
         labelB.setText((String) PacketHub.defaultHandler.get(1)
                 + ":0");
         labelB.color = 0xE4EB12;
         labelB.setPosition(300, 0);
         rowHeader.addChild(labelB);
         addChild(rowHeader);
         tabBar.setOrigin(175, 16);
         tabBar.setGap(10);
         firstPage.setPosition(17, 132);
         firstPage.setSize(766, 280);
         firstPage.enablePaging();
         addChild(firstPage);
         pager.setPosition(400, 420);
         addChild(pager);
         notice.setText("VIP4级以上享受购买宝石8.5折优惠");
         notice.color = 0x009900;
         notice.setPosition((width - notice.getWidth()) / 2, 437);
         addChild(notice);
         for (int i = 0; i < buyButtons.length; i++) {
            SpriteWidget button = new SpriteWidget();
            buyButtons[i] = button;
            button.setSpriteIds(955, 956);
            button.setOverlay(987, i, 986, i);
            ShopPage page = new ShopPage();
            page.setPosition(17, 132);
            page.setSize(766, 280);
            page.enablePaging();
            tabBar.addWidget(button, page);
         }
         addChild(tabBar);
         coinIcon.setImageId(983);
         coinIcon.setPosition(20, 22);
         addChild(coinIcon);
         firstLoad = false;
      }
      // the screen fully covers the display: disable the map UI
      if(GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight()){
         MapScene.uiManager.setVisible(false);
      }
      recenter();
      // Clearing dirty on every page on each activation makes the first visit to each tab fetch
      // fresh data.
      for (int i = 0; i < tabBar.getChildCount(); i++) {
         ShopPage page = (ShopPage) tabBar.getItem(i).attachment;
         page.dirty = false;
      }
      firstPage.dirty = false;
   }

   /** Each frame the balances are shown as they stand. */
   public final void update(int tick) {
      super.update(tick);
      refreshLabels(tick);
   }

   protected final void refreshLabels(int index) {
      Actor actor = Actor.getInstance();
      labelC.setText((String) PacketHub.defaultHandler.get(3)
              + ":" + actor.refund);
      labelD.setText((String) PacketHub.defaultHandler.get(2)
              + ":" + actor.spent);
      labelB.setText((String) PacketHub.defaultHandler.get(1)
              + ":" + actor.limit);
      Actor actor2 = Actor.getInstance();
      valueE.setText(String.valueOf(actor2.valueA));
      valueF.setText(String.valueOf(actor2.valueB));
      valueG.setText(String.valueOf(actor2.valueC));
   }

   /**
    * super.setVisible may not take effect, in which case nothing else changes. Mode 0 shows the
    * tab bar and requests tab 1. Mode 1 shows firstPage with the currency strip and asks for
    * player info. Modes 2 and 3 show firstPage with the label row and send their own requests. Any
    * other index only records currentTab.
    */
   public final void switchTab(int index) {
      super.setVisible(true);
      if (!isVisible()) {
         return;
      }
      if (index == 0) {
         rowHeader.setActive(true);
         itemList.setActive(false);
         tabBar.setActive(true);
         firstPage.setActive(false);
         notice.setActive(true);
         tabBar.focusIndex(0);
         currentPage = (ShopPage) tabBar.getFocused().attachment;
         sendRequest(tabBar.getFocusedIndex() + 1);
      } else if (index == 1) {
         rowHeader.setActive(false);
         itemList.setActive(true);
         tabBar.setActive(false);
         firstPage.setActive(true);
         notice.setActive(false);
         currentPage = firstPage;
         RankPackets.requestPlayerInfo(Actor.getInstance().key);
      } else if (index == 2) {
         rowHeader.setActive(true);
         itemList.setActive(false);
         tabBar.setActive(false);
         firstPage.setActive(true);
         notice.setActive(false);
         currentPage = firstPage;
         RankPackets.sendLeave(Actor.getInstance().key);
      } else if (index == 3) {
         rowHeader.setActive(true);
         itemList.setActive(false);
         tabBar.setActive(false);
         firstPage.setActive(true);
         notice.setActive(false);
         currentPage = firstPage;
         RankPackets.requestRanking();
      }
      currentTab = index;
   }

   /**
    * Undoes onActivate. It clears the mode, notifies every page's layout, unloads the screen, card
    * and dialog background images, and shows the map UI again.
    */
   public final void onDeactivate() {
      currentTab = -1;
      currentPage.onLayoutChanged();
      for (int i = 0; i < tabBar.getChildCount(); i++) {
         tabBar.getItem(i).attachment.onLayoutChanged();
      }
      ResourceFacade.getInstance().unloadImage(984);
      ResourceFacade.getInstance().unloadImage(982);
      ResourceFacade.getInstance().unloadImage(1017);
      MapScene.uiManager.setVisible(true);
   }
}
