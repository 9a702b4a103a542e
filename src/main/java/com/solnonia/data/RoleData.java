/*
 * Actor subtype for role-list entries. Its profession, exp and level fields hide Actor's fields of
 * the same names, so which field is read depends on the reference's static type. toString passes
 * true.
 */
package com.solnonia.data;

public final class RoleData extends Actor {
   public String name;
   public long roleId;
   public byte profession;
   public long exp;
   public int level;
   public int star;
   public byte attackType;
   public byte defenseType;
   public String iconPath;
   public boolean unlocked;
   public int power;
   public int contribution;

   public final String toString() {
      return com.solnonia.ui.TextFormatter.dumpFields(this, true);
   }
}
