/*
 * One row of the kill list: a button holding a player's id, name and level. It draws the name and
 * level on the left and an underlined kill label on the right.
 */
package com.solnonia.dialog;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.Graphics;

final class KillListEntry extends PartButton {
   final KillListWindow owner;
   long playerId;
   String playerName;
   short level;

   KillListEntry(KillListWindow owner) {
      this.owner = owner;
   }

   @Override
   protected final void draw(Graphics graphics, int x, int y, int flags) {
      // Active rows get a background image reaching 5 pixels beyond the left, right and top edges
      // and 15 below the bottom.
      if(this.isActive()) {
         graphics.setColor(16711935);
         ResourceStore.loadImage(952).drawDefault(graphics, x - 5, y - 5, this.width + 10, this.height + 20);
      }

      graphics.setColor(16777215);
      graphics.drawText(this.playerName + "Lv" + this.level, x + 10, y + 10, 0);
      graphics.drawText("击杀", this.width + x - 40, y + 10, 0);
      int lineX = this.width + x - 40;
      // The underline sits one line height plus 10 below the row top and spans the last 40 pixels
      // of the row.
      int lineY = graphics.getFont().getLineHeight() + y;
      graphics.drawLine(lineX, lineY + 10, this.width + x, graphics.getFont().getLineHeight() + y + 10);
   }
}
