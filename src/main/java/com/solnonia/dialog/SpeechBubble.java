/*
 * Non-touchable bubble with one or two lines of text and an arrow, which can bob in place. setText
 * and setTexts lay out at the last point passed to setPosition or moveTo, sizing the frame from
 * the text and putting the arrow at the anchor with the frame above it. draw paints the frame,
 * optional subtext, main text and arrow relative to the draw origin, inside the setClip rectangle
 * when clipping is on. update shifts the whole widget every 20th frame until stopAnimation is
 * called. getWidth and getHeight report the frame's size only.
 */
package com.solnonia.dialog;

import com.solnonia.guide.step.DirectionArrow;
import com.solnonia.guide.step.HighlightFrame;
import com.solnonia.guide.step.HintSprite;
import com.solnonia.ui.ItemFactory;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class SpeechBubble extends ViewGroup2 {
   /**
    * The clip rectangle is applied in draw only while clipEnabled is true.
    */
   int clipX;
   int clipY;
   int clipWidth;
   int clipHeight;
   HighlightFrame bubble = null;
   DirectionArrow arrow = null;
   ItemFactory textLabel = null;
   ItemFactory subTextLabel = null;
   HintSprite decoration = null;
   int direction = 0;
   private int posX = 0;
   private int posY = 0;
   private boolean clipEnabled = false;
   private boolean animating = false;
   boolean visibleFlag = false;
   int bobOffset = 0;

   public SpeechBubble() {
      this.textLabel = new ItemFactory();
      this.subTextLabel = new ItemFactory();
      this.bubble = new HighlightFrame();
      this.arrow = new DirectionArrow();
      this.decoration = new HintSprite();
      this.setTouchable(false);
      this.animating = true;
   }

   private void layoutBubble(int x, int y, String text, String subText) {
      // Direction 3 is set here and on the arrow, and the placement switch reads the arrow's value
      // back; update bobs vertically for it.
      this.direction = 3;
      if(subText != null) {
         // subTextLabel is null after clearSubText, so it is recreated on demand.
         if(this.subTextLabel == null) {
            this.subTextLabel = new ItemFactory();
         }

         this.subTextLabel.layoutAuto(FontCache.getDefault(), subText, Integer.MAX_VALUE);
      }

      if(text != null) {
         this.textLabel.layoutAuto(FontCache.getDefault(), text, Integer.MAX_VALUE);
         // The frame adds 20 pixels of padding on each side, e.g. a 100x20 text gives a 140x60
         // frame, and the text is later placed 20 in from its corner.
         this.bubble.setSize(this.textLabel.getWidth() + 40, this.textLabel.getHeight() + 40);
         this.arrow.setDirection(3);
         // The arrow ends at the anchor y, e.g. a 16-high arrow with y 200 spans 184 to 200.
         final int arrowY = y - this.arrow.getHeight();
         this.arrow.setPosition(x, arrowY);
         placement:
         switch(this.arrow.getDirection()) {
         case 0:
            this.bubble.setPosition(this.arrow.getWidth() + x, arrowY - (this.bubble.getHeight() - this.arrow.getHeight()) / 2);
            break;
         case 1:
            this.bubble.setPosition(x - this.bubble.getWidth(), arrowY - (this.bubble.getHeight() - this.arrow.getHeight()) / 2);
            break;
         case 2:
            this.bubble.setPosition(x - 20, arrowY + this.arrow.getHeight());
            break;
         case 3:
            // Puts the frame directly above the arrow, 20 pixels left of the anchor x, e.g. a
            // 60-high frame over an arrow at 184 starts at 124.
            this.bubble.setPosition(x - 20, arrowY - this.bubble.getHeight());
            break;
         case 4:
            this.bubble.setPosition(x - (this.bubble.getWidth() - this.arrow.getWidth()), arrowY + this.arrow.getHeight());
            break;
         case 5:
            this.bubble.setPosition(x - (this.bubble.getWidth() - this.arrow.getWidth()), arrowY - this.bubble.getHeight());
            break;
         // Any other direction leaves the frame where it was.
         default:
            break placement;
         }

         this.textLabel.setPosition(this.bubble.getX() + 20, this.bubble.getY() + 20);
      }

   }

   public final void setClip(int x, int y, int width, int height) {
      this.clipX = x;
      this.clipY = y;
      this.clipWidth = width;
      this.clipHeight = height;
   }

   // Adds this bubble to the given container instead of taking a child.
   @Override
   public final void addChild(Container target) {
      target.addChild(this);
   }

   @Override
   public final void draw(Graphics graphics, int x, int y, int flags) {
      // pushClip and popClip bracket all drawing, so both checks must see the same clipEnabled
      // value.
      if(this.clipEnabled) {
         graphics.pushClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      }

      // Parts are painted relative to the draw origin, not their stored positions: the frame at
      // the origin, the text 20 pixels in.
      this.bubble.draw(graphics, x, y, flags);
      x += 20;
      // With a subtext, the two lines sit 5 and 27 below the top; alone, the main text sits 20
      // below.
      if(this.subTextLabel != null) {
         this.subTextLabel.paint(graphics, x, y + 5, flags);
         this.textLabel.paint(graphics, x, y + 27, flags);
      } else {
         this.textLabel.paint(graphics, x, y + 20, flags);
      }

      // x already includes the 20-pixel inset, so the arrow is drawn 20 in from the frame's left,
      // one pixel below it.
      this.arrow.draw(graphics, x, y + this.bubble.getHeight() + 1, flags);
      if(this.clipEnabled) {
         graphics.popClip();
      }

   }

   public final void setText(String text) {
      this.layoutBubble(this.posX, this.posY, text, (String)null);
   }

   public final void setTexts(String text, String subText) {
      this.layoutBubble(this.posX, this.posY, text, subText);
   }

   public final void setClipEnabled(boolean enabled) {
      this.clipEnabled = enabled;
   }

   // Bobs the bubble back and forth every 20 frames in the arrow's direction.
   @Override
   public final void update(int frame) {
      if(this.animating && frame % 20 == 0) {
         // bobOffset cycles 0, 5, -5, 0, and each step moves the widget by the new value, so one
         // cycle nets zero, e.g. for direction 3 y goes 100, 105, 100, 100.
         if(this.bobOffset == 0) {
            this.bobOffset = 5;
         } else if(this.bobOffset == 5) {
            this.bobOffset = -5;
         } else {
            this.bobOffset = 0;
         }

         switch(this.direction) {
         case 0:
            this.setPosition(this.getX() - this.bobOffset, this.getY());
            break;
         case 1:
            this.setPosition(this.getX() + this.bobOffset, this.getY());
            break;
         case 2:
         case 4:
            this.setPosition(this.getX(), this.getY() - this.bobOffset);
            break;
         case 3:
         case 5:
            this.setPosition(this.getX(), this.getY() + this.bobOffset);
         }
      }

   }

   @Override
   public final void setPosition(int x, int y) {
      // Records the point for later setText calls; moves made by update also pass through here, so
      // text set while bobbing lays out at the shifted point.
      super.setPosition(x, y);
      this.posX = x;
      this.posY = y;
   }

   public final void moveTo(int x, int y) {
      this.setPosition(x, y);
   }

   @Override
   public final int getWidth() {
      // The arrow is not counted in the size.
      return this.bubble.getWidth();
   }

   @Override
   public final int getHeight() {
      return this.bubble.getHeight();
   }

   public final void stopAnimation() {
      this.animating = false;
   }

   /**
    * Releasing the subtext makes draw use the single-line layout; a later setTexts recreates it.
    */
   public final void clearSubText() {
      if(this.subTextLabel != null) {
         this.subTextLabel.release();
         this.subTextLabel = null;
      }

   }
}
