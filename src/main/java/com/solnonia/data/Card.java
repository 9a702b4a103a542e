/*
 * Immutable card record with a static list of all cards and a single ordering. compareCards places
 * special cards (kind 1) first, then higher rarity, then higher power, then higher order. compare
 * and compareTo both route to it, so sorting with either gives the same order.
 */
package com.solnonia.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Card implements Comparator, Comparable {
   public final byte kind;
   public final boolean isSpecial;
   public final long cardId;
   public final String cardName;
   public final int cost;
   public final long price;
   public final byte rarity;
   public final short power;
   public final int order;
   public final byte tier;
   public static int sortCounter;
   public static final List all = new ArrayList();

   /**
    * Parameters are not stored under their own names: tier goes to rarity, the short rarity goes
    * to power, power goes to order and extra goes to tier. isSpecial is derived from kind.
    */
   public Card(long id, int cost, byte kind, long price, byte tier, String name, short rarity, int power, byte extra) {
      this.cardId = id;
      this.cost = cost;
      this.kind = kind;
      this.price = price;
      this.rarity = tier;
      this.cardName = name;
      this.power = rarity;
      this.order = power;
      this.tier = extra;
      this.isSpecial = kind == 1;
   }

   /**
    * Returns -1 when a should come first, so higher values sort earlier. For example, two
    * non-special cards with rarity 3 and 2 give -1, and the rarity-3 card sorts ahead.
    */
   private static int compareCards(Card a, Card b) {
      if (a.isSpecial && !b.isSpecial) {
         return -1;
      } else if (!a.isSpecial && b.isSpecial) {
         return 1;
      } else if (a.rarity > b.rarity) {
         return -1;
      } else if (a.rarity < b.rarity) {
         return 1;
      } else if (a.power > b.power) {
         return -1;
      } else if (a.power < b.power) {
         return 1;
      } else if (a.order > b.order) {
         return -1;
      } else {
         return a.order < b.order ? 1 : 0;
      }
   }

   public final int compare(Object o1, Object o2) {
      return compareCards((Card)o1, (Card)o2);
   }

   public final int compareTo(Object other) {
      return compareCards(this, (Card)other);
   }

   public final String toString() {
      return com.solnonia.ui.TextFormatter.dumpFields(this, false);
   }
}
