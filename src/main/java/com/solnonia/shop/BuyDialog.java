/*
 * Purchase dialog for one shop item. setItem works out how many the player can afford into
 * maxCount and shows the name, icon and unit price. The plus, minus and max buttons and the text
 * field change count, bounded by maxCount, and each change refreshes the shown total. The buy
 * button sends the item id and count, or shows a shortfall toast. onActivate builds the layout on
 * first use and resets count to 1 every time. ShopScreen reads count and item back when the
 * purchase reply arrives.
 */
package com.solnonia.shop;

import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.RankPackets;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.GameUtil;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.EditableText;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

final class BuyDialog extends Widget implements EditableText {

   final ShopScreen screen;

   /**
    * Item last passed to setItem; the price refresh, buy and detail handlers all read it, so
    * setItem must run before any of them.
    */
   ShopItem item;

   private final ImageWidget closeButton = new ImageWidget();

   private final TextWidget itemName = new TextWidget();

   private final ViewGroup2 panel = new ViewGroup2();

   private final ImageWidget itemIcon = new ImageWidget();

   private final TextWidget priceText = new TextWidget("金币：0");

   private final TextWidget totalText = new TextWidget("0");

   private final ImageWidget detailButton = new ImageWidget();

   private final ImageWidget plusButton = new ImageWidget();

   private final ImageWidget minusButton = new ImageWidget();

   private final ImageWidget maxButton = new ImageWidget();

   private final TextField countInput = new TextField();

   private final TextPanel buyButton = new TextPanel();

   /**
    * Guards the one-time widget setup in onActivate.
    */
   private boolean firstLoad = true;

   /**
    * Most the player can buy of the current item, clamped by setItem to at most 99; it can be 0,
    * which makes every buy attempt fail.
    */
   private int maxCount;

   /**
    * Quantity the buy button will send; ShopScreen's purchase toast reads it after the reply.
    */
   int count;

   BuyDialog(ShopScreen screen) {
      this.screen = screen;
   }

   /**
    * Rewrites only the total for the current count, e.g. count 3 at price 50 shows 150. Currencies
    * 1–3 update the price line and 4–6 update the "X n" amount next to the icon, matching which
    * widget setItem made active.
    */
   private void refreshPriceText(ShopItem item) {
      byte param = item.params[0];
      switch (param) {
      case 1:
      case 2:
      case 3:
         priceText.setText(ShopScreen.typeName(param)
                 + "：" + (count * item.currentPrice));
         break;
      case 4:
      case 5:
      case 6:
         totalText.setText("X " + (count * item.currentPrice));
         break;
      }
   }

   public final String getText() {
      return "1";
   }

   public final void setItem(ShopItem newItem) {
      setVisible(true);
      // 根据用户拥有的数量显示可购买的最大数目
      this.item = newItem;
      Actor actor = Actor.getInstance();
      int maxi = 0;
      // Each listed currency 1–3 adds how many items it alone can pay for; e.g. limit 250 at
      // price 100 adds 2. currentPrice must be nonzero or the division throws, and += narrows the
      // long quotient to int.
      for (int i = 0; i < newItem.params.length; i++) {
         switch (newItem.params[i]) {
         case 1:
            maxi += (actor.limit / item.currentPrice);
            break;
         case 2:
            maxi += (actor.spent / item.currentPrice);
            break;
         case 3:
            maxi += (actor.refund / item.currentPrice);
            break;
         }
      }
      // For the item-based currencies 4–6, the sum above is discarded and only the matching
      // balance counts, e.g. valueA 1000 at price 300 gives 3.
      switch (newItem.params[0]) {
      case 4:
         maxi = (int) (actor.valueA / item.currentPrice);
         break;
      case 5:
         maxi = (int) (actor.valueB / item.currentPrice);
         break;
      case 6:
         maxi = (int) (actor.valueC / item.currentPrice);
         break;
      }
      // A negative total becomes 1 and anything over 99 becomes 99; zero is left as is, so the buy
      // button later reports a shortfall.
      if (maxi < 0) {
         maxi = 1;
      } else if (maxi > 99) {
         maxi = 99;
      }

      this.maxCount = maxi;
      // 根据物品信息显示物品名字和图标
      detailButton.setImageId(newItem.amount);
      itemName.setText(newItem.name);
      byte param = newItem.params[0];
      // Currencies 1–3 show a plain price line. Cases 4–6 fall through on purpose: each one sets
      // its own icon frame (0, 1 or 2), then all share the code that shows the icon panel with the
      // unit price.
      switch (param) {
      case 1:
      case 2:
      case 3:
         panel.setActive(false);
         priceText.setActive(true);
         priceText.setText(ShopScreen.typeName(param)
                 + "：" + newItem.currentPrice);
         break;
      case 4:
         itemIcon.setIndex(0);
      case 5:
         if (newItem.params[0] == 5) {
            itemIcon.setIndex(1);
         }
      case 6:
         if (newItem.params[0] == 6) {
            itemIcon.setIndex(2);
         }
         priceText.setActive(false);
         panel.setActive(true);
         totalText.setText("X " + newItem.currentPrice);
         break;
      }
   }

   /**
    * Dispatches by which child was pressed. Plus and minus keep count within 1..maxCount, max
    * jumps straight to maxCount, buy submits, and the detail icon opens the item detail view for
    * the item's slot.
    */
   public final void onPress(Container owner, TouchEvent event) {
      if (closeButton.equals(owner)) {
         setVisible(false);
      } else if (plusButton == owner) {
         if (count < maxCount) {
            countInput.setTextInternal("" + ++count);
            refreshPriceText(item);
         }
      } else if (minusButton == owner) {
         if (count > 1) {
            countInput.setTextInternal("" + --count);
            refreshPriceText(item);
         }
      } else if (maxButton == owner) {
         this.count = maxCount;
         countInput.setTextInternal("" + count);
         refreshPriceText(item);
      } else if (buyButton == owner) {
         // The buy path re-reads the field text rather than trusting count, so an edit that has
         // not yet come through setText is still used.
         count = Integer.valueOf(countInput.getText());
         if (count > 0) {
            // A purchase is sent only for 1..maxCount. Otherwise the toast lists every currency in
            // params, joined by '或', as the ones the player lacks.
            if (maxCount > 0 && count <= maxCount) {
               RankPackets.sendSlotChange(Actor.getInstance().key, item.id, count);
            } else {
               StringBuilder sb = new StringBuilder();
               for (int i = 0; i < this.item.params.length; i++) {
                  if (i > 0) {
                     sb.append('或');
                  }
                  sb.append((String) PacketHub.defaultHandler.get(item.params[i]));
               }
               ToastQueue.showToast(GameUtil.replaceSequentially("#s",
                       "没有足够的#s购买本商品！", sb.toString()));
            }
         } else {
            ToastQueue.showToast("输入的数目有误！");
         }

         // The dialog closes after every buy attempt, whether it was sent or refused.
         setVisible(false);
      } else if (detailButton == owner) {
         ItemGridPanel.columnLayout.show(Actor.getInstance().key, false, item.slot, 0L);
      }
   }

   /**
    * Receives the field's text as its listener (registered in onActivate) and clamps it. "-3"
    * becomes 1, "150" with maxCount 20 becomes 20, and non-numeric text becomes 0. When maxCount
    * is 0, any positive number also ends at 0.
    */
   public final void setText(String value) {
      try {
         count = Integer.valueOf(value);
         if (count <= 0) {
            count = 1;
         } else if (count > maxCount) {
            count = maxCount;
         }
         countInput.setTextInternal("" + count);
      } catch (NumberFormatException ex) {
         count = 0;
         countInput.setTextInternal("0");
      }
      refreshPriceText(item);
   }

   /**
    * Size comes from background image 1017 when it loads. The close button sits in the top-right
    * 50×50 corner and the buy button is centred 14 px above the bottom edge. The icon panel
    * centres "消耗：" and the amount vertically on the icon's height.
    */
   public final void onActivate() {
      if (firstLoad) {
         BitmapSprite back = ResourceFacade.getInstance().getImage(1017);
         if (back != null) {
            setSize(back.getImageWidth(), back.getImageHeight());
         }
         closeButton.setSize(50, 50);
         closeButton.setPosition(getWidth() - closeButton.getWidth(), 0);
         addChild(closeButton);
         detailButton.setPosition(75, 54);
         itemName.setPosition(170, 64);
         priceText.setPosition(itemName.getX(), 100);
         priceText.color = 0xE4EB12;
         panel.setPosition(itemName.getX(), 100);
         panel.setSize(180, 40);
         itemIcon.setImageId(1028);
         itemIcon.setIndex(0);
         TextWidget usedStr = new TextWidget("消耗：");
         int pos = (itemIcon.getHeight() - usedStr.getHeight()) / 2;
         usedStr.setPosition(0, pos);
         usedStr.color = 0xE4EB12;
         panel.addChild(usedStr);
         itemIcon.setPosition(usedStr.getWidth() + 5, 0);
         panel.addChild(itemIcon);
         totalText.color = 0xE4EB12;
         totalText.setPosition(itemIcon.getWidth() + itemIcon.getX() + 5, pos);
         panel.addChild(totalText);
         countInput.setPosition(120, 168);
         countInput.setSize(90, 27);
         countInput.setEnabled(true);
         countInput.kind = 1;
         countInput.addListener((EditableText) this);
         minusButton.setPosition(60, 165);
         minusButton.setSize(45, 60);
         plusButton.setPosition(215, 165);
         plusButton.setSize(45, 55);
         maxButton.setPosition(275, 155);
         maxButton.setSize(90, 65);
         buyButton.setTextOnly("购买");
         buyButton.setBackgroundImages(962, 963);
         buyButton.setSize(120, buyButton.getHeight());
         buyButton.setPosition((width - buyButton.getWidth()) / 2,
                 height - buyButton.getHeight() - 14);
         addChild(detailButton);
         addChild(itemName);
         addChild(panel);
         addChild(priceText);
         addChild(countInput);
         addChild(plusButton);
         addChild(minusButton);
         addChild(maxButton);
         addChild(buyButton);
         firstLoad = false;
      }
      // Runs on every activation, not just the first, so each opening starts centred with count 1.
      recenter();
      count = 1;
      countInput.setTextInternal("" + count);
   }

   /**
    * A touch that no child or the dialog itself consumes closes the dialog, so tapping outside
    * dismisses it.
    */
   public final boolean dispatchTouch(TouchEvent event) {
      boolean result = super.dispatchTouch(event);
      if (!result) {
         setVisible(false);
      }
      return result;
   }

   protected final void draw(Graphics g, int x, int y, int anchor) {
      BitmapSprite back = ResourceFacade.getInstance().findImage(1017);
      if (back != null) {
         back.draw(g, x, y, 0);
      }
   }

   public final void onDeactivate() {
   }

}
