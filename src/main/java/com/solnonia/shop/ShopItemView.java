/*
 * Builds the fixed-layout card for one ShopItem in a shop page: icon header, name, buy area and a
 * price block. ShopScreen detects presses on header and body by identity, through the card's item
 * field, to open item details or the buy dialog.
 */
package com.solnonia.shop;

import com.solnonia.ui.GameUtil;
import com.solnonia.mount.PacketHub;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.FillRect;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

final class ShopItemView extends ViewGroup2 {

   /**
    * ShopScreen compares pressed widgets against these two by reference: header opens item details
    * and body opens the buy dialog.
    */
   final ImageWidget header = new ImageWidget(), body = new ImageWidget();

   final ShopItem item;

   ShopItemView(ShopItem item) {
      this.item = item;
      header.setPosition(12, 8);
      header.setImageId(item.amount);
      addChild(header);
      body.setImageId(952);
      body.setSize(109, 49);
      body.setPosition(97, 30);
      addChild(body);
      TextWidget ixRank = new TextWidget(item.name);
      ixRank.color = (Integer) PacketHub.tierColors.get(item.currency);
      // Centres the name on x = 152, e.g. a 60 px wide name starts at 122.
      ixRank.setPosition(152 - ixRank.getWidth() / 2, 5);
      addChild(ixRank);
      ViewGroup2 vg2 = new ViewGroup2();
      ImageWidget sp = null;
      String typeStr = null;
      byte param = item.params[0];
      switch (param) {
      case 1:
      case 2:
      case 3:
         typeStr = ShopScreen.typeName(param);
         TextWidget tw = new TextWidget();
         // When discounted, the original price is shown first with a FillRect laid across its
         // width from the text's vertical midpoint, and the current price is moved just below it,
         // overlapping by 3 px.
         if (item.currentPrice != item.originalPrice) {
            TextWidget yj = new TextWidget();
            yj.setText("原价："+ item.originalPrice + typeStr);
            FillRect lw = new FillRect();
            lw.setBounds(0, yj.getHeight()/2, yj.getWidth(), yj.getHeight()/2);
            yj.addChild(lw);
            vg2.addChild(yj);
            tw.setPosition(yj.getX(), yj.getHeight() - 3);
         }
         tw.setText("现价："+ item.currentPrice + typeStr);
         tw.color = 0xE4EB12;
         vg2.addChild(tw);
         break;
      // Cases 4–6 fall through on purpose. The null checks let only the first matching case create
      // the icon, with frame 0, 1 or 2 of image 1028, and all three then share the layout below.
      case 4:
         sp = new ImageWidget();
         sp.setImageId(1028);
         sp.setIndex(0);
      case 5:
         if (sp == null) {
            sp = new ImageWidget();
            sp.setImageId(1028);
            sp.setIndex(1);
         }
      case 6:
         if (sp == null) {
            sp = new ImageWidget();
            sp.setImageId(1028);
            sp.setIndex(2);
         }
         TextWidget usedStr = new TextWidget("消耗：");
         usedStr.color = 0xE4EB12;
         usedStr.setPosition(0, (sp.getHeight() - usedStr.getHeight()) / 2);
         vg2.addChild(usedStr);
         sp.setPosition(usedStr.getWidth(), 0);
         vg2.addChild(sp);
         TextWidget amountStr = new TextWidget("X " + item.currentPrice);
         amountStr.color = 0xE4EB12;
         amountStr.setPosition(sp.getX() + sp.getWidth() + 5,
                 (sp.getHeight() - usedStr.getHeight()) / 2);
         vg2.addChild(amountStr);
         break;
      }
      // The price block is sized to its content and then centred on (112, 108) within the card,
      // whichever branch built it.
      GameUtil.fitToChildren(vg2);
      vg2.setPosition(112 - vg2.getWidth() / 2, 108
              - vg2.getHeight() / 2);
      addChild(vg2);
      // The card takes its size from background image 982 when that image is available.
      BitmapSprite img = ResourceStore.loadImage(982);
      if (img != null) {
         setSize(img.getImageWidth(), img.getImageHeight());
      }
   }

   public final void draw(Graphics g, int x, int y, int anchor) {
      BitmapSprite img = ResourceStore.loadImage(982);
      if (img != null) {
         img.draw(g, x, y, 0);
      }
   }
}
