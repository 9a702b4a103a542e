/*
 * Holds one character's state as public mutable fields that other code fills in and reads, plus a
 * static registry of actors. findByKey searches the registry, but getInstance returns
 * GameManager.playerData instead, so the current player need not be in the list. reset empties
 * only the owned item store and entries list. toString delegates to TextFormatter.dumpFields with
 * false.
 */
package com.solnonia.data;

import com.solnonia.session.GameManager;
import com.solnonia.shop2.ItemStore;

import java.util.ArrayList;
import java.util.List;

public class Actor {
   public long key;
   public String label;
   public int refund;
   public long valueA;
   public long valueB;
   public long valueC;
   public int score;
   public short shortS;
   public short shortT;
   public short shortU;
   public int valueS;
   public int valueT;
   public int valueW;
   public int valueX;
   public int valueY;
   public int valueZ;
   public int rank;
   public int spent;
   public int limit;
   public int hp;
   public int levelL;
   public int levelM;
   public int levelN;
   public int levelO;
   public int levelP;
   public byte kindQ;
   public byte kindR;
   public String text;
   public byte kindV;
   public int countO;
   public boolean locked;
   public byte minLevel;
   public byte maxLevel;
   public int refundRatio;
   public boolean enabled;
   public byte kind;
   public byte typeQ;
   public byte typeR;
   public final ItemStore itemStore;
   public final List entries;
   /**
    * Registry searched by findByKey, created in the static block with initial capacity 3, which is
    * not a size limit.
    */
   public static final List actors;
   /** Role list and role creation (7801, 7800). */
   public byte profession;
   public int level;
   public int raceId;
   public int stageId;
   public int raceValue;
   public int avatarId;
   /** Stamina, and the buy-stamina reply (7814). */
   public int stamina;
   public int staminaCost;
   public int staminaGain;
   public int remainingBuys;
   /** The player's look on the map. */
   public int animation;
   public int tagAnimId;
   public int gradeIndex;
   public int iconId;
   public int badgeLevel;
   /** The two values of reply 7611. */
   public short primaryValue;
   public short secondaryValue;
   /** Player stats (1802) and attributes. */
   public int maxHp;
   public int mp;
   public int maxMp;
   public int attack;
   public int defense;
   public int speed;
   public byte job;
   public int exp;
   public int expMax;
   public int expNeeded;
   public short mountLevel;
   public byte mountState;
   public byte mainStat;
   public byte subStat;
   public short starLevel;
   public short starLevelHigh;
   public int styleId;
   public byte activeSlots;
   public int areaId;
   public byte signDay;
   public int titleId;
   public int vipLevel;
   public boolean vipActive;
   /** Profile shown in the player panel. */
   public int camp;
   public String guildName;
   public int fame;
   public int charm;
   public int popularity;
   public int merit;
   public int rankPoints;
   public int nobility;
   public boolean doubleExp;
   public short extraSlots;
   /** Flowers and eggs sent to other players. */
   public int flowerCount;
   public int eggCount;
   public int freeFlowerCount;
   public int freeEggCount;
   /** Buy-power panel. */
   public short powerDiscount;
   public short attemptDiscount;
   public int discount;
   public int confirmState;
   public boolean dismissVisible;
   public int progress;
   public int progressMax;
   public int scoreHigh;
   public int scoreLow;
   /** Star soul for the star chart (7601), and the three wine souls by rank (8025, 8708). */
   public int starSoul;
   public long soulRank1;
   public long soulRank2;
   public long soulRank3;

   /**
    * text starts as an empty string and both level bounds start at 127, the byte maximum. The
    * store and the entries list are final, so they are created once here and reset can only clear
    * them.
    */
   public Actor() {
      this.text = "";
      this.minLevel = 127;
      this.maxLevel = 127;
      this.locked = false;
      this.itemStore = new ItemStore();
      this.entries = new ArrayList(8);
   }

   /**
    * Linear scan that returns the first actor whose key equals k. It returns null when no key
    * matches or the list is empty, and the earlier entry wins if keys repeat.
    */
   public static Actor findByKey(long k) {
      for(int i = 0; i < actors.size(); ++i) {
         if (((Actor)actors.get(i)).key == k) {
            return (Actor)actors.get(i);
         }
      }

      return null;
   }

   /**
    * Reads the player data held by GameManager rather than searching actors, so the result may be
    * null or absent from the registry.
    */
   public static Actor getInstance() {
      return GameManager.playerData;
   }

   /**
    * Clears the item store and the entries list; every scalar field keeps its value.
    */
   public final void reset() {
      this.itemStore.clear();
      this.entries.clear();
   }

   /**
    * Passes false to dumpFields, whereas RoleData passes true.
    */
   public String toString() {
      return com.solnonia.ui.TextFormatter.dumpFields(this, false);
   }

   static {
      actors = new ArrayList(3);
   }
}
