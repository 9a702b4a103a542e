/*
 * Draws one guild ranking row over the base icon row: rank, name, title and score in fixed
 * columns, with the text vertically centered on the selected icon's height.
 */
package com.solnonia.campaign.item;

import com.solnonia.ui.StateIcon;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class GuildRankItem extends StateIcon {
   public String name;
   public String title;
   public int score;
   public int rank;

   public GuildRankItem() {
      super(false);
   }

   @Override
   public final void draw(Graphics g, int x, int y, int flags) {
      // Columns land at 10, 90, 210 and 370 pixels from the row's left edge; if the icon image is
      // not loaded the text stays at the row's top.
      super.draw(g, x, y, flags);
      x += 10;
      BitmapSprite icon;
      if ((icon = ResourceFacade.getImage(this.selectedIcon)) != null) {
         y += (icon.getImageHeight() - g.getFont().getLineHeight()) / 2;
      }

      g.setColor(16777215);
      g.drawText(this.rank + "", x, y, 0);
      x += 80;
      g.drawText(this.name + "", x, y, 0);
      x += 120;
      g.drawText(this.title + "", x, y, 0);
      int scoreX = x + 160;
      g.drawText(this.score + "", scoreX, y, 0);
   }
}
