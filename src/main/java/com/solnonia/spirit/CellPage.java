/*
 * One page of up to four ArenaCells laid out in a 2 by 2 grid. The cells come from the shared
 * spiritScreen.cardList, and taps select a cell through the shared spiritScreen.selectedCell.
 */
package com.solnonia.spirit;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.TouchEvent;

public final class CellPage extends ViewGroup2 {
   /**
    * Adds cards from selectedPage up to three beyond it, stopping at the list end. It then
    * advances selectedPage by 4 even if fewer were added. With 6 cards and selectedPage 4, it adds
    * cards 4 and 5 and leaves selectedPage at 8.
    */
   public final void populate(CellPage page) {
      page.onLayoutChanged();
      int total = MapScene.spiritScreen.cardList.size();

      for(int i = MapScene.spiritScreen.selectedPage; i < MapScene.spiritScreen.selectedPage + 4 && i < total; ++i) {
         page.addChild((ArenaCell)MapScene.spiritScreen.cardList.get(i));
      }

      MapScene.spiritScreen.selectedPage += 4;
      int halfW = this.width / 2;
      int halfH = this.height / 2;
      int idx = 0;

      // lay out the cells in a 2x2 grid
      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            ArenaCell cell = (ArenaCell)this.getChild(idx++);
            cell.setSize(halfW, halfH);
            cell.setPosition(halfW * col, halfH * row);
            if (idx >= this.getChildCount()) {
               return;
            }
         }
      }

   }

   /**
    * Acts only when the superclass handled the touch and the touched child is a loaded cell. With
    * no prior selection, the tapped cell becomes selectedCell and its flag toggles. Tapping the
    * same cell toggles it off or on while it stays selectedCell. A different cell deselects the
    * old one and becomes selected. The method returns true only in these cases.
    */
   public final boolean dispatchTouch(TouchEvent event) {
      boolean handled = false;
      if (super.dispatchTouch(event)) {
         ArenaCell tapped = (ArenaCell)this.getTouchedChild();
         if (tapped != null && tapped.loaded) {
            if (MapScene.spiritScreen.selectedCell == null) {
               MapScene.spiritScreen.selectedCell = tapped;
               tapped.selected = !tapped.selected;
            } else if (MapScene.spiritScreen.selectedCell == tapped) {
               tapped.selected = !tapped.selected;
            } else {
               MapScene.spiritScreen.selectedCell.selected = false;
               tapped.selected = true;
               MapScene.spiritScreen.selectedCell = tapped;
            }

            handled = true;
         }
      }

      return handled;
   }
}
