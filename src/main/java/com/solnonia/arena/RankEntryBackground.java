/*
 * Avatar button for one duelist in a record row; it keeps the row and the duelist's data so
 * ArenaPage can act on a press.
 */
package com.solnonia.arena;

import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.Graphics;

class RankEntryBackground extends PartButton {
   final RankInfo info;
   final RecordRowPanel row;

   RankEntryBackground(RecordRowPanel row, RankInfo info) {
      this.row = row;
      this.info = info;
   }

   @Override
   public final void paint(Graphics g, int x, int y, int flags) {
      super.paint(g, x, y, flags);
   }
}
