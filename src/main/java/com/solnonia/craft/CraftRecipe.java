/*
 * A list button for one craftable recipe, holding the output item, its cost, a count byte and the
 * material slots filled from the server's slots reply.
 */
package com.solnonia.craft;

import com.solnonia.shop2.Item;
import com.solnonia.ui.TextFormatter;
import com.cyvolia.kvm.engine.widget.PartButton;

class CraftRecipe extends PartButton implements Comparable {

   Item item;
   long cost;
   byte count;
   Material[] slots;


   CraftRecipe() {
      this.item = new Item();
      this.setMode((byte)2);
   }

   /**
    * Reuses the array and its Material objects when the size is unchanged.
    */
   final Material[] allocSlots(int size) {
      if(this.slots == null || size != this.slots.length) {
         this.slots = new Material[size];

         for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new Material();
         }
      }

      return this.slots;
   }

   // Higher level first, then higher priority
   @Override
   public int compareTo(Object other) {
      // Example: levels 5 and 3 give -1, so the level-5 recipe sorts first; equal levels and equal
      // priorities give 0.
      int result = -1;
      CraftRecipe recipe = (CraftRecipe)other;
      if(this.item.level <= recipe.item.level) {
         if(this.item.level < recipe.item.level) {
            result = 1;
         } else if(this.item.priority <= recipe.item.priority) {
            result = this.item.priority < recipe.item.priority ? 1 : 0;
         }
      }

      return result;
   }

   @Override
   public String toString() {
      return TextFormatter.dumpFields(this, false);
   }
}
