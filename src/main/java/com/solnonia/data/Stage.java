/*
 * Stage entries kept in the static stages list and looked up by id. setValues fills every instance
 * field at once; until it is called, the name is null and id is 0. getValue chooses between the
 * two stored values by comparing state with the static selectedId.
 */
package com.solnonia.data;

import java.util.ArrayList;

public final class Stage {
   private byte id;
   private short valueA;
   private short valueB;
   private String name = null;
   public static final ArrayList stages = new ArrayList(3);
   public static byte noneId = -1;
   public static byte selectedId = -1;
   /** The race ids offered to odd and even profession choices, sent with the role list (7801). */
   public static byte oddValue;
   public static byte evenValue;

   /**
    * Compares the byte id with the int argument and returns the first match, or null when none
    * matches.
    */
   public static Stage findById(int stageId) {
      for(int i = 0; i < stages.size(); ++i) {
         if (((Stage)stages.get(i)).id == stageId) {
            return (Stage)stages.get(i);
         }
      }

      return null;
   }

   public final String getName() {
      return this.name;
   }

   public final void setValues(String n, short a, short b, byte i) {
      this.valueA = a;
      this.valueB = b;
      this.id = i;
      this.name = n;
   }

   /**
    * With selectedId 2, getValue(2) returns valueA and getValue(3) returns valueB.
    */
   public final int getValue(int state) {
      return state == selectedId ? this.valueA : this.valueB;
   }
}
