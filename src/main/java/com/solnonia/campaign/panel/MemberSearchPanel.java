/*
 * Dialog with one input field and two modes, jumping to a page of the construction list or sending
 * a guild message, chosen by which of two buttons is selected. Layout sprite 10017 is loaded on
 * first activation, with its field and buttons looked up by id, and refreshed on later
 * activations. A touch goes to the base dialog first; child 95 hides the dialog and child 99
 * confirms, checking the input for the active mode.
 */
package com.solnonia.campaign.panel;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.GuildManager;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class MemberSearchPanel extends AutoCloseDialog {
   PartPanel container = null;
   PartButton pageTabButton = null;
   PartButton pageSearchButton = null;
   PartButton messageButton = null;
   TextField inputField = null;
   /**
    * Holds the field text as of the last confirm press.
    */
   String inputText = "";

   @Override
   protected final void draw(Graphics g, int x, int y, int flags) {
   }

   @Override
   public final boolean dispatchTouch(TouchEvent event) {
      boolean handled = false;
      if (super.dispatchTouch(event)) {
         Container focused;
         if ((focused = this.container.getClickTarget()) != null) {
            // handled stays false unless the base dialog took the touch and the target is child 95
            // or 99.
            switch(focused.getId()) {
            case 95:
               this.setVisible(false);
               handled = true;
               break;
            case 99:
               // The confirm press comes from child 99, the same child held in pageTabButton.
               this.inputText = this.inputField.getText();
               if (this.pageSearchButton.isSelected()) {
                  // A page number must be non-empty and contain digits only
                  boolean digitsOnly = this.inputText != null && this.inputText.length() > 0;

                  for(int index = 0; digitsOnly && index < this.inputText.length(); ++index) {
                     if (this.inputText.charAt(index) < '0' || this.inputText.charAt(index) > '9') {
                        digitsOnly = false;
                     }
                  }

                  if (digitsOnly) {
                     int page;
                     try {
                        page = Integer.parseInt(this.inputText);
                     } catch (NumberFormatException e) {
                        // Too many digits for an int: no such page.
                        page = 0;
                     }
                     // Valid pages run from 1 to pageCount: with pageCount 10, "12" gets the
                     // missing-page toast and "0" fails the lower bound.
                     if (page <= MapScene.uiRoot.getConstructionList().pageCount && page > 0) {
                        if (MapScene.uiRoot.getConstructionList().currentPage == page) {
                           ToastQueue.showToast("当前显示的就是你要查找的页码");
                        } else {
                           // The dialog closes only after a page change is requested; after any
                           // toast it stays open for another try.
                           MapScene.uiRoot.getConstructionList().currentPage = page;
                           MapScene.uiRoot.getConstructionList().getOrCreateCategory(page).submit();
                           this.setVisible(false);
                        }
                     } else {
                        ToastQueue.showToast("没有你查找的页码");
                     }
                  } else {
                     ToastQueue.showToast("你输入的内容包含非法字符!!!");
                  }

                  handled = true;
               } else {
                  if (this.messageButton.isSelected()) {
                     if (this.inputText != null && this.inputText.length() > 0) {
                        GuildManager.sendMessage(this.inputText);
                        this.setVisible(false);
                     } else {
                        ToastQueue.showToast("你没有输入任何信息");
                     }

                     handled = true;
                     break;
                  }

                  // With neither mode selected, the press is still consumed but does nothing.
                  handled = true;
               }
               break;
            default:
               break;
            }
         }
      }

      return handled;
   }

   @Override
   public final void onActivate() {
      if (this.container == null) {
         this.container = ResourceFacade.getSprite(10017);
         this.pageTabButton = (PartButton)this.container.findChild(99);
         this.pageSearchButton = (PartButton)this.container.findChild(97);
         this.messageButton = (PartButton)this.container.findChild(98);
         this.inputField = (TextField)this.container.findChild(96);
      } else {
         this.container.refreshAll();
      }

      // The layout is added, and the dialog sized and centered, only while the layout is not yet a
      // child, so repeated activations do not stack it.
      if (this.indexOf(this.container) == -1) {
         this.addChild(this.container);
         this.setSize(this.container.getWidth(), this.container.getHeight());
         this.container.setPosition(0, 0);
         this.recenter();
      }

   }

   @Override
   public final void onHide() {
   }
}
