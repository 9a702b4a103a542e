/*
 * Immutable title record with a static list of titles.
 */
package com.solnonia.data;

import java.util.ArrayList;

public final class Title implements Comparable {
   public final String titleName;
   public final int rank;
   public final int requiredRank;
   public final String description;
   public static int maxCount;
   public static final ArrayList titles = new ArrayList(16);

   public Title(String name, int rank, int req, String desc) {
      this.titleName = name;
      this.rank = rank;
      this.requiredRank = req;
      this.description = desc;
   }

   /**
    * Compares only by rank in ascending order, so two titles with the same rank compare as 0
    * whatever their names.
    */
   public final int compareTo(Object obj) {
      Title other = (Title)obj;
      return this.rank > other.rank ? 1 : (this.rank < other.rank ? -1 : 0);
   }

   public final String toString() {
      return com.solnonia.ui.TextFormatter.dumpFields(this, false);
   }
}
