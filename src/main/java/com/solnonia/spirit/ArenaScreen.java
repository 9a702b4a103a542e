/*
 * Dialog that pages through arena cells and lets the player confirm one. onActivate builds the
 * panel from sprite 10010 once and adds a paging ScrollList. setVisible(true) asks MountManager
 * for the mount page when no pages exist, and otherwise rebuilds them through refreshCells. Page
 * count, card list, fill cursor and selection all live on MapScene.spiritScreen, and CellPage
 * writes the same fields.
 */
package com.solnonia.spirit;

import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.ui.PageIndicator;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.ScrollList;
import com.cyvolia.kvm.engine.widget.ScrollListener;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

public final class ArenaScreen extends AutoCloseDialog {
   PartPanel panel = null;
   PartButton backButton = null;
   PartButton confirmButton = null;
   ScrollList list = null;
   TextWidget leftLabel = null;
   TextWidget rightLabel = null;
   public ArrayList cells = new ArrayList(3);
   PageIndicator pageIndicator = null;

   /**
    * Confirm sends requestChangeStyle with the selected cell's index and clears that cell's
    * selected flag. The spiritScreen.selectedCell reference itself is left set. Both buttons close
    * the dialog.
    */
   public final void onPress(Container source, TouchEvent point) {
      if (source == this.backButton) {
         this.setVisible(false);
      } else if (source == this.confirmButton) {
         if (MapScene.spiritScreen.selectedCell != null) {
            com.solnonia.mount.MountManager.INSTANCE.requestChangeStyle(MapScene.spiritScreen.selectedCell.cellIndex);
            MapScene.spiritScreen.selectedCell.selected = false;
         }

         this.setVisible(false);
      }

   }

   /**
    * Hiding does nothing beyond the superclass call.
    */
   public final void setVisible(boolean visible) {
      super.setVisible(visible);
      if (visible) {
         if (this.cells.isEmpty()) {
            com.solnonia.mount.MountManager.INSTANCE.requestMountPage();
         } else {
            this.refreshCells();
         }
      }

   }

   /**
    * On the first call, looks up child ids 2, 4, 5, 6 and 7 and disables the three labels. Later
    * calls only refresh the existing panel.
    */
   public final void onActivate() {
      if (this.panel == null) {
         this.panel = ResourceFacade.getSprite(10010);
         this.leftLabel = (TextWidget)this.panel.findChild(5);
         TextWidget middleLabel = (TextWidget)this.panel.findChild(6);
         this.rightLabel = (TextWidget)this.panel.findChild(7);
         this.leftLabel.setEnabled(false);
         middleLabel.setEnabled(false);
         this.rightLabel.setEnabled(false);
         this.backButton = (PartButton)this.panel.findChild(4);
         this.confirmButton = (PartButton)this.panel.findChild(2);
      } else {
         this.panel.refreshAll();
      }

      // The size is copied and the dialog recentered only when the panel is not yet a child, so a
      // repeated activation does not move it.
      if (this.indexOf(this.panel) == -1) {
         this.addChild(this.panel);
         this.setSize(this.panel.getWidth(), this.panel.getHeight());
         this.panel.setPosition(0, 0);
         this.recenter();
      }

      // The list is inset 20 px at each side and starts 75 px from the top. For a 600 by 400 panel
      // it is 560 by 270 at (20, 75).
      if (this.list == null) {
         this.list = new ScrollList((byte)0);
         this.list.setSize(this.panel.getWidth() - 40, this.panel.getHeight() - 130);
         this.list.enablePaging();
         this.list.setPosition(20, 75);
      }

      if (this.panel.indexOf(this.list) == -1) {
         this.panel.addChild(this.list);
      }

   }

   /**
    * Builds or reuses one CellPage per page up to spiritScreen.pageIndex; each new page is sized
    * to the list. Every populate call takes the next four cards from cardList, starting at
    * selectedPage, and advances that cursor. This method does not reset the cursor, so pages line
    * up only when selectedPage is 0 on entry; onDeactivate sets it to 0.
    */
   public final void refreshCells() {
      // When pageIndex is 0 or less, nothing changes, and any existing pages stay in the list.
      if (MapScene.spiritScreen.pageIndex > 0) {
         for(int i = 0; i < MapScene.spiritScreen.pageIndex; ++i) {
            CellPage cellPage;
            if (i < this.cells.size()) {
               cellPage = (CellPage)this.cells.get(i);
            } else {
               cellPage = new CellPage();
               this.cells.add(cellPage);
               cellPage.setSize(this.list.getWidth(), this.list.getHeight());
               this.list.addChild(cellPage);
            }

            cellPage.populate(cellPage);
         }

         // drop pages beyond the current page count
         if (this.cells.size() > MapScene.spiritScreen.pageIndex) {
            // Walks down from the last index, removing the widget and then the list entry, so
            // lower indexes stay valid. With 5 pages and pageIndex 3, indexes 4 and then 3 are
            // removed.
            for(int i = this.cells.size(); --i >= MapScene.spiritScreen.pageIndex; this.cells.remove(i)) {
               this.list.removeChild((CellPage)this.cells.get(i));
            }
         }
      }

   }

   /**
    * Creates the indicator once with the list's item count at that moment; later calls do nothing,
    * even if the page count has changed.
    */
   public final void ensurePageIndicator() {
      if (this.pageIndicator == null) {
         this.pageIndicator = new PageIndicator(this.panel, this.list.getItemCount());
         this.list.addScrollListener((ScrollListener)this.pageIndicator);
      }

   }

   /**
    * Rewinds the shared fill cursor so the next refreshCells starts at the first card.
    */
   public final void onDeactivate() {
      MapScene.spiritScreen.selectedPage = 0;
   }
}
