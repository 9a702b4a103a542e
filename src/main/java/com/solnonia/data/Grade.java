/*
 * Immutable grade table row with score range and stat bonuses, a static grades list, and a shared
 * none placeholder. compareGrades backs both compare and compareTo. byIndex bounds-checks before
 * reading the list.
 */
package com.solnonia.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Grade implements Comparator, Comparable {
   public final byte gradeId;
   public final String gradeName;
   public final int minScore;
   public final int maxScore;
   public final byte bonusType;
   public final byte flag;
   public final int bonus;
   public final short hpBonus;
   public final short attackBonus;
   public final short defenseBonus;
   public final short speedBonus;
   public final short critBonus;
   public final short dodgeBonus;
   public final byte extraBonus;
   public static final List grades = new ArrayList();
   /**
    * The placeholder has id 0, an empty name, flag 1 and all bonuses zero. Because its name is
    * empty, it orders before a named grade with the same id.
    */
   public static final Grade none = new Grade();

   /**
    * Private, so the none constant is the only instance built with these defaults.
    */
   private Grade() {
      this((byte)0, "", 0, 0, (byte)0, (byte)1, 0, (short)0, (short)0, (short)0, (short)0, (short)0, (short)0, (byte)0);
   }

   public Grade(byte id, String name, int min, int max, byte bonusType, byte flag, int bonus, short hp, short attack, short defense, short speed, short crit, short dodge, byte extra) {
      this.gradeId = id;
      this.gradeName = name;
      this.minScore = min;
      this.maxScore = max;
      this.bonusType = bonusType;
      this.flag = flag;
      this.bonus = bonus;
      this.hpBonus = hp;
      this.attackBonus = attack;
      this.defenseBonus = defense;
      this.speedBonus = speed;
      this.critBonus = crit;
      this.dodgeBonus = dodge;
      this.extraBonus = extra;
   }

   /**
    * Ascending by gradeId. On equal ids, -1 is returned when only a's name is empty, so the placeholder
    * sorts ahead of a real grade with id 0.
    */
   private static int compareGrades(Grade a, Grade b) {
      if (a.gradeId > b.gradeId) {
         return 1;
      } else if (a.gradeId < b.gradeId) {
         return -1;
      } else if (a.gradeName.equals("") && !b.gradeName.equals("")) {
         return -1;
      } else if (b.gradeName.equals("") && !a.gradeName.equals("")) {
         return 1;
      } else {
         return 0;
      }
   }

   /**
    * Returns null for any index outside 0 to size minus one, for example -1 or grades.size().
    */
   public static Grade byIndex(int index) {
      return index >= 0 && index < grades.size() ? (Grade)grades.get(index) : null;
   }

   public final int compare(Object o1, Object o2) {
      return compareGrades((Grade)o1, (Grade)o2);
   }

   public final int compareTo(Object other) {
      return compareGrades(this, (Grade)other);
   }

   public final String toString() {
      return com.solnonia.ui.TextFormatter.dumpFields(this, false);
   }
}
