/*
 * Draws its image centred inside the widget. setImageId caches the image bounds, and draw must
 * come after it because it shifts x by (width - bounds.right) / 2, so a width of 100 and a right
 * edge of 60 move the image 20 right.
 */
package com.solnonia.chat;

import com.cyvolia.kvm.engine.util.Rect2;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.platform.Graphics;

final class CenteredPanel extends ImageWidget {
   Rect2 widget;

   private CenteredPanel() {
   }

   @Override
   public final void draw(Graphics g, int x, int y, int frame) {
      super.draw(g, (this.width - this.widget.right) / 2 + x, (this.height - this.widget.bottom) / 2 + y, frame);
   }

   @Override
   public final void setImageId(int id) {
      super.setImageId(id);
      this.widget = this.getImage().getBounds();
   }
}
