/*
 * Touchable pane for one selectable arena cell. Until show marks it loaded, draw paints image 831
 * stretched over the cell. update forwards to Pane only while the cell is selected. CellPage reads
 * loaded and toggles selected when the cell is tapped.
 */
package com.solnonia.spirit;

import com.solnonia.ui.GameFlags;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Pane;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public final class ArenaCell extends Pane {
   public int cellIndex;
   boolean selected = false;
   boolean loaded = false;

   public ArenaCell() {
      this.setTouchable(true);
   }

   /**
    * Places the center 10 pixels below the middle, so a 200 by 100 cell gets center (100, 60).
    */
   public final void setSize(int w, int h) {
      super.setSize(w, h);
      this.centerX = w / 2;
      this.centerY = h / 2 + 10;
   }

   public final void draw(Graphics g, int offsetX, int offsetY, int alpha) {
      super.draw(g, offsetX, offsetY, alpha);
      if (!this.loaded) {
         BitmapSprite sprite = ResourceFacade.findImage(831);
         if (sprite != null) {
            sprite.drawDefault(g, offsetX, offsetY, this.width, this.height);
         }
      }

      g.setColor(16711935);
      // read but not used
      boolean wasLoaded = this.loaded;
      boolean debug = GameFlags.debugMode;

   }

   public final void update(int alpha) {
      if (this.selected) {
         super.update(alpha);
      }

   }

   /**
    * After this, the placeholder image is no longer drawn and taps on the cell count for
    * selection.
    */
   public final void show() {
      this.loaded = true;
   }
}
