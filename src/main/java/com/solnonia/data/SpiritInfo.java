package com.solnonia.data;

/**
 * The player's mount as the 7604 reply gives it: look, experience and stars, the costs and gains
 * of coin and gold training, and the attribute bonuses now and at the next level.
 */
public final class SpiritInfo {
   public int styleId;
   public int exp;
   public byte stars;
   public int totalExp;
   public short coinTrainCost;
   public short coinTrainExp;
   public short goldTrainCost;
   public short goldTrainExp;
   public int superGoldExp;
   public byte critBonus;
   public short strBonus;
   public short intBonus;
   public short agiBonus;
   public short vitBonus;
   public short nextStr;
   public short nextInt;
   public short nextAgi;
   public short nextVit;
}
