/*
 * Grid panel that, while it has no children, paints a vertical three-character placeholder centred
 * on the panel's width, one character per fixed vertical step.
 */
package com.solnonia.codec;

import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class EmptySlotPanel extends GridPanel {
   private int slotX;
   private int slotY;

   @Override
   public final void setSize(int w, int h) {
      super.setSize(w, h);
      this.slotX = w / 2;
      // The step is fixed at 105, so the characters sit at 105, 210 and 315 below the paint origin
      // whatever height is set.
      this.slotY = 105;
   }

   @Override
   public final void paint(Graphics g, int x, int y, int index) {
      super.paint(g, x, y, index);
      // Vertical "无装备" placeholder while the list is empty
      if(this.children.isEmpty()) {
         g.setFont(FontCache.forSize(24));
         g.setColor(6250335);
         // Recomputed on every paint so the column follows the paint offset; the value stored by
         // setSize is only a starting value.
         this.slotX = this.width / 2 + x;
         g.drawText("无", this.slotX, this.slotY + y, 33);
         g.drawText("装", this.slotX, this.slotY * 2 + y, 33);
         g.drawText("备", this.slotX, this.slotY * 3 + y, 33);
      }
   }
}
