/*
 * Mutable per-slot state for one card. It starts at level 0 and star level 1, with four forces
 * paired with four empty-string texts, seven rates, and an equipment list of initial capacity 5.
 * The card reference can be replaced after construction.
 */
package com.solnonia.data;

import java.util.ArrayList;

public final class Slot {
   public Card card;
   public short level = 0;
   public int starLevel = 1;
   public int health;
   public int attack;
   public final int[] forces = new int[4];
   public final String[] forceTexts = new String[]{"", "", "", ""};
   public String typeName;
   public String description;
   public byte profession;
   public byte rank;
   public final short[] rates = new short[7];
   public String soldierType;
   public final ArrayList equipment = new ArrayList(5);
   public int exp;
   public int expMax;
   public int power;
   public int defense;
   public int intellect;
   public int agility;

   public Slot(Card initialCard) {
      this.card = initialCard;
   }
}
