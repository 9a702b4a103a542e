/*
 * Wraps the items of one server-sent group with the group's sort key, so that
 * ShopScreen.onPagedPacket can order the groups ascending before joining their items.
 */
package com.solnonia.shop;

final class ItemGroup implements Comparable {

   final int sortKey;

   final ShopItem[] items;

   public ItemGroup(int key, ShopItem[] items) {
      sortKey = key;
      this.items = items;
   }

   public final int compareTo(Object obj) {
      ItemGroup other = (ItemGroup) obj;
      return sortKey < other.sortKey ? -1 : (sortKey > other.sortKey ? 1 : 0);
   }

}
