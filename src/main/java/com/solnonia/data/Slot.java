package com.solnonia.data;

import java.util.ArrayList;

/**
 * State for one card slot. texts start as four empty strings, not nulls; multiplier starts at 1
 * and stage at 0.
 */
public final class Slot {
   public Card card;
   public short stage = 0;
   public int multiplier = 1;
   public int hp;
   public int attack;
   public final int[] buffs = new int[4];
   public final String[] texts = new String[]{"", "", "", ""};
   public String nameA;
   public String nameB;
   public byte typeA;
   public byte typeB;
   public final short[] cooldowns = new short[7];
   public String label;
   public final ArrayList effects = new ArrayList(5);
   public int count1;
   public int count2;
   public int count3;
   public int count4;
   public int count5;
   public int count6;

   public Slot(Card initialCard) {
      this.card = initialCard;
   }
}
