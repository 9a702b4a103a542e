package com.solnonia.data;

/**
 * Per-role record; inherits the shared fields and the item store from Actor.
 */
public final class RoleData extends Actor {
   public String roleName;
   public long exp;
   public int level;
   public int star;
   public byte attackType;
   public byte defenseType;
   public String iconPath;
   public boolean unlocked;

   public final String toString() {
      return com.solnonia.ui.TextFormatter.dumpFields(this, true);
   }
}
