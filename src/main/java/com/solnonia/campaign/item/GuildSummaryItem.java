/*
 * Draws one guild summary row: rank, name and title in fixed columns over the base icon row, with
 * the text vertically centered on the selected icon when its image is loaded.
 */
package com.solnonia.campaign.item;

import com.solnonia.ui.StateIcon;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class GuildSummaryItem extends StateIcon {
   public String name;
   public String title;
   public int rank;

   public GuildSummaryItem() {
      super(false);
   }

   @Override
   public final void draw(Graphics g, int x, int y, int flags) {
      // Columns fall at 10, 60 and 185 pixels from the row's left edge.
      super.draw(g, x, y, flags);
      x += 10;
      BitmapSprite icon;
      if ((icon = ResourceFacade.getImage(this.selectedIcon)) != null) {
         y += (icon.getImageHeight() - g.getFont().getLineHeight()) / 2;
      }

      g.setColor(16777215);
      g.drawText(this.rank + "", x, y, 0);
      x += 50;
      g.drawText(this.name + "", x, y, 0);
      int titleX = x + 125;
      g.drawText(this.title + "", titleX, y, 0);
   }
}
