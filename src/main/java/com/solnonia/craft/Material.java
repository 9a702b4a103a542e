/*
 * One recipe material: its item with icon, the amount needed and the amount owned.
 */
package com.solnonia.craft;

import com.solnonia.shop2.Item;
import com.solnonia.ui.TextFormatter;

final class Material {

   Item item;
   int needed;
   int owned;


   Material() {
      this.item = new Item();
   }

   @Override
   public final String toString() {
      return TextFormatter.dumpFields(this, false);
   }
}
