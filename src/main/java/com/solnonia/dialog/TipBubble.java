/*
 * Non-touchable tip that sits left of a point, with its arrow touching that point. showAt sets up
 * the text tile, sizes the frame 40 pixels larger than the text and places the arrow, frame and
 * text at absolute positions. draw paints the parts at those stored positions. update moves all
 * three together every 20th frame, horizontally for the direction 1 that showAt sets.
 */
package com.solnonia.dialog;

import com.solnonia.guide.step.DirectionArrow;
import com.solnonia.guide.step.HighlightFrame;
import com.solnonia.guide.step.HintSprite;
import com.solnonia.ui.GridTile;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.Graphics;

public final class TipBubble extends Container {
   HighlightFrame bubble = null;
   DirectionArrow arrow = null;
   GridTile textLabel = null;
   HintSprite decoration = null;
   int direction = 0;
   int bobOffset = 0;

   public TipBubble() {
      this.setTouchable(false);
      this.textLabel = new GridTile();
      this.bubble = new HighlightFrame();
      this.arrow = new DirectionArrow();
      this.decoration = new HintSprite();
   }

   public final void showAt(int x, int y, String text) {
      this.direction = 1;
      this.textLabel.setup(text, 22, 16777215);
      this.bubble.setSize(this.textLabel.getWidth() + 40, this.textLabel.getHeight() + 40);
      this.arrow.setDirection(1);
      // The arrow's right edge touches x and it is centred vertically on y, e.g. a 16x20 arrow at
      // (300, 200) starts at (284, 190).
      int arrowX = x - this.arrow.getWidth();
      int arrowY = y - this.arrow.getHeight() / 2;
      this.arrow.setPosition(arrowX, arrowY);
      placement:
      switch(this.arrow.getDirection()) {
      case 0:
         this.bubble.setPosition(arrowX + this.arrow.getWidth(), arrowY - (this.bubble.getHeight() - this.arrow.getHeight()) / 2);
         break;
      case 1:
         // Places the frame left of the arrow, centred on it vertically, e.g. a 140x60 frame with
         // that arrow goes to (144, 170).
         this.bubble.setPosition(arrowX - this.bubble.getWidth(), arrowY - (this.bubble.getHeight() - this.arrow.getHeight()) / 2);
         break;
      case 2:
         this.bubble.setPosition(arrowX - 20, arrowY + this.arrow.getHeight());
         break;
      case 3:
         this.bubble.setPosition(arrowX - 20, arrowY - this.bubble.getHeight());
         break;
      case 4:
         this.bubble.setPosition(arrowX - (this.bubble.getWidth() - this.arrow.getWidth()), arrowY + this.arrow.getHeight());
         // Only this case also resizes and moves the container itself to span the frame and the
         // arrow.
         this.setSize(this.bubble.getWidth(), this.bubble.getHeight() + this.arrow.getHeight());
         this.setPosition(this.bubble.getX(), this.arrow.getY());
         break;
      case 5:
         this.bubble.setPosition(arrowX - (this.bubble.getWidth() - this.arrow.getWidth()), arrowY - this.bubble.getHeight());
         break;
      default:
         break placement;
      }

      // The text sits 20 pixels in from the frame's top-left corner, matching the padding added to
      // the frame size.
      this.textLabel.setPosition(this.bubble.getX() + 20, this.bubble.getY() + 20);
   }

   @Override
   public final void draw(Graphics graphics, int x, int y, int flags) {
      // The x and y passed in are not applied; each part uses its own stored position.
      this.bubble.draw(graphics, this.bubble.getX(), this.bubble.getY(), flags);
      this.arrow.draw(graphics, this.arrow.getX(), this.arrow.getY(), flags);
      this.textLabel.draw(graphics);
   }

   // Bobs all parts back and forth every 20 frames in the arrow's direction.
   @Override
   public final void update(int frame) {
      // Same 0, 5, -5 cycle as SpeechBubble; for direction 1 each step moves every part right by
      // the new offset, so the frame's x goes 144, 149, 144, 144.
      if(frame % 20 == 0) {
         if(this.bobOffset == 0) {
            this.bobOffset = 5;
         } else if(this.bobOffset == 5) {
            this.bobOffset = -5;
         } else {
            this.bobOffset = 0;
         }

         bob:
         switch(this.direction) {
         case 0:
            this.bubble.setPosition(this.bubble.getX() - this.bobOffset, this.bubble.getY());
            this.arrow.setPosition(this.arrow.getX() - this.bobOffset, this.arrow.getY());
            this.textLabel.setPosition(this.textLabel.getX() - this.bobOffset, this.textLabel.getY());
            break;
         case 1:
            this.bubble.setPosition(this.bubble.getX() + this.bobOffset, this.bubble.getY());
            this.arrow.setPosition(this.arrow.getX() + this.bobOffset, this.arrow.getY());
            this.textLabel.setPosition(this.textLabel.getX() + this.bobOffset, this.textLabel.getY());
            break;
         case 2:
         case 4:
            this.bubble.setPosition(this.bubble.getX(), this.bubble.getY() - this.bobOffset);
            this.arrow.setPosition(this.arrow.getX(), this.arrow.getY() - this.bobOffset);
            this.textLabel.setPosition(this.textLabel.getX(), this.textLabel.getY() - this.bobOffset);
            break;
         case 3:
         case 5:
            this.bubble.setPosition(this.bubble.getX(), this.bubble.getY() + this.bobOffset);
            this.arrow.setPosition(this.arrow.getX(), this.arrow.getY() + this.bobOffset);
            this.textLabel.setPosition(this.textLabel.getX(), this.textLabel.getY() + this.bobOffset);
            break;
         default:
            break bob;
         }
      }

   }
}
