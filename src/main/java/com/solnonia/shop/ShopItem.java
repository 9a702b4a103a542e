/*
 * One purchasable entry, filled field by field from the wire by ShopScreen.readItems. params[0]
 * picks how it is priced (1–3 or 4–6). Sorting orders entries by ascending priority.
 */
package com.solnonia.shop;

import com.solnonia.ui.TextFormatter;

final class ShopItem implements Comparable {

   int id;

   int slot;

   String name = "";

   /**
    * Used as the key into PacketHub.tierColors to colour the item's name on its card.
    */
   byte currency;

   long originalPrice;

   long currentPrice;

   byte[] params;

   byte priority;

   /**
    * Used as the image id of the item's icon, both on the card and in the buy dialog.
    */
   int amount;

   public final int compareTo(Object obj) {
      ShopItem that = (ShopItem) obj;
      return priority < that.priority ? -1 : (priority > that.priority ? 1 : 0);
   }

   public final String toString() {
      return TextFormatter.dumpFields(this, false);
   }

}
