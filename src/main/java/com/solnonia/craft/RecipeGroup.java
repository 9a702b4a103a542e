/*
 * A group button that caches the recipes of one group id for CraftScreen.
 */
package com.solnonia.craft;

import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextFormatter;
import com.cyvolia.kvm.engine.widget.PartGroup;

class RecipeGroup extends SpriteWidget {

   final byte groupId;
   CraftRecipe[] recipes;
   private final PartGroup pool;


   RecipeGroup(byte groupId) {
      this.pool = new PartGroup();
      this.groupId = groupId;
      this.setMode((byte)2);
   }

   /**
    * Rebuilds the array only when it is missing or the size differs, clearing the pool and adding
    * each new recipe to it; otherwise the cached recipes are returned for overwriting.
    */
   final CraftRecipe[] allocRecipes(int size) {
      if(this.recipes == null || size != this.recipes.length) {
         this.pool.clear();
         this.recipes = new CraftRecipe[size];

         for(int i = 0; i < this.recipes.length; ++i) {
            CraftRecipe recipe = this.recipes[i] = new CraftRecipe();
            this.pool.add(recipe);
         }
      }

      return this.recipes;
   }

   @Override
   public String toString() {
      return TextFormatter.dumpFields(this, false);
   }
}
