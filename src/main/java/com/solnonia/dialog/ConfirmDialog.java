/*
 * Yes/no confirmation popup with an optional toggle to skip future prompts. showConfirm adds the
 * two buttons, shows the text and stores the listener. onPress sends the left button to onYes and
 * the right button to onDismiss after clearing the toggle. Both buttons then hide through
 * super.setVisible, so they skip the overriding setVisible, which reports onNo. While the toggle
 * is selected, showConfirm skips the dialog and calls onYes at once; onActivate lays the toggle
 * out only when the constructor asked for it.
 */
package com.solnonia.dialog;

import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.TouchEvent;

public final class ConfirmDialog extends PopupDialog {
   private ConfirmListener listener;
   private PartButton dontRemindToggle = new PartButton();
   private final boolean showRemind;
   TextWidget dontRemindLabel = new TextWidget("以后不再提醒");

   /**
    * Defaults to showing the toggle under the dialog body.
    */
   public ConfirmDialog() {
      this(true);
   }

   public ConfirmDialog(boolean showRemind) {
      this.showRemind = showRemind;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      if(source == this.dontRemindToggle) {
         this.dontRemindToggle.setSelected(!this.dontRemindToggle.isSelected());
      } else if(source == this.leftButton) {
         if(this.listener != null) {
            this.listener.onYes(this);
         }

         super.setVisible(false);
      } else if(source == this.rightButton) {
         this.dontRemindToggle.setSelected(false);
         if(this.listener != null) {
            this.listener.onDismiss();
         }

         super.setVisible(false);
      } else if(source == this.okButton) {
         this.setVisible(false);
      }

   }

   public final void showConfirm(String title, String message, ConfirmListener listener) {
      boolean richText = false;
      // A selected toggle means the user already agreed, so the listener is answered at once and
      // nothing is shown; with a null listener the call does nothing.
      if(!this.dontRemindToggle.isSelected()) {
         this.addLeftButton("是", this);
         this.addRightButton("否", this);
         // The message must be non-empty, since charAt(0) throws otherwise; a first character
         // equal to the fixed code switches showDialog to rich text.
         if(message.charAt(0) == 60) {
            richText = true;
         }

         this.showDialog(title, message, richText, true);
         // The listener is kept for later button presses and is only replaced on calls that
         // actually show the dialog.
         this.listener = listener;
      } else if(listener != null) {
         listener.onYes(this);
      }

   }

   @Override
   public final void onActivate() {
      super.onActivate();
      this.dontRemindToggle.setStyle(864);
      this.dontRemindToggle.setImage(863, PartButton.STYLE_PRESS);
      if(this.showRemind) {
         this.dontRemindLabel.setPosition(this.dontRemindToggle.getWidth() + 5, 0);
         this.dontRemindToggle.addChild(this.dontRemindLabel, 4);
         // The toggle widens to cover its image, a 5-pixel gap and the label, e.g. a 20-wide image
         // and an 80-wide label give 105.
         this.dontRemindToggle.setSize(this.dontRemindToggle.getWidth() + this.dontRemindLabel.getWidth() + 5, this.dontRemindToggle.getHeight());
         this.dontRemindToggle.setPosition((this.width - this.dontRemindToggle.getWidth()) / 2, this.height + 10);
         this.addChild(this.dontRemindToggle);
         // Adds 60 pixels of height so the toggle, placed 10 below the old bottom, fits inside the
         // dialog.
         this.setSize(this.width, this.height + 60);
      } else {
         this.dontRemindToggle.setSelected(false);
      }

      this.recenter();
   }

   @Override
   public final void setVisible(boolean showing) {
      // Any hide through this method, including the ok button, reports onNo to the stored
      // listener.
      if(!showing) {
         if(this.listener != null) {
            this.listener.onNo();
         }

         super.setVisible(false);
      } else {
         super.setVisible(true);
      }

   }

   public final boolean isDontRemind() {
      return this.dontRemindToggle.isSelected();
   }
}
