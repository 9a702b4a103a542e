/*
 * Dialog for naming and creating a guild. On activation it loads its layout sprite once and
 * refreshes it on later activations, sizes and centers itself to the layout, and adds a single
 * create button bound to a CreateGuildHandler. Touches go to the base dialog first, and a click on
 * the layout child with id 3 closes it.
 */
package com.solnonia.campaign.panel;

import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class CreateGuildPanel extends AutoCloseDialog {
   PartPanel menu = null;
   TextPanel createButton = null;
   private final PartListener clickHandler = new CreateGuildHandler(this);

   @Override
   protected final void draw(Graphics g, int x, int y, int flags) {
   }

   @Override
   public final boolean dispatchTouch(TouchEvent event) {
      boolean handled = false;
      // Returns true only when the base dialog took the touch and the click target was the child
      // with id 3.
      if (super.dispatchTouch(event)) {
         Container focused;
         if ((focused = this.menu.getClickTarget()) != null) {
            switch(focused.getId()) {
            case 3:
               this.setVisible(false);
               handled = true;
            }
         }
      }

      return handled;
   }

   @Override
   public final void onActivate() {
      if (this.menu == null) {
         this.menu = ResourceFacade.getSprite(10006);
      } else {
         this.menu.refreshAll();
      }

      if (this.indexOf(this.menu) == -1) {
         this.addChild(this.menu);
         // The size has to be set before the create button is positioned, because that position
         // reads this dialog's width and height.
         this.setSize(this.menu.getWidth(), this.menu.getHeight());
         this.menu.setPosition(0, 0);
         this.recenter();
      }

      if (this.createButton == null) {
         this.createButton = new TextPanel();
         this.createButton.setTextOnly("创建");
         this.createButton.setBackgroundImages(960, 961);
         // Centered horizontally, 5 pixels above the bottom edge.
         this.createButton.setPosition(this.width / 2 - this.createButton.getWidth() / 2, this.height - this.createButton.getHeight() - 5);
         this.createButton.setListener(this.clickHandler);
      }

      if (this.menu.indexOf(this.createButton) == -1) {
         this.menu.addChild(this.createButton);
      }

   }

   @Override
   public final void onHide() {
   }
}
