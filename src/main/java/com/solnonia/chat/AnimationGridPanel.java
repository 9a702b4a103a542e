package com.solnonia.chat;

import com.solnonia.dialog.AutoCloseDialog;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ImageElement;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * The grid of emote animations, one for each of ChatPanel.menuItemIds. Tapping one appends its ani
 * tag to the input.
 */
final class AnimationGridPanel extends AutoCloseDialog {
   private final ChatPanel owner;
   private final GridPanel grid = new GridPanel();

   AnimationGridPanel(ChatPanel owner, byte mode) {
      this.owner = owner;
      this.setSize(420, 300);
      this.grid.setPosition(10, 10);
      this.grid.setSize(400, 280);
      this.addChild(this.grid);
   }

   @Override
   public final void onActivate() {
      if (this.grid.getChildCount() == 0) {
         for (int i = 0; i < ChatPanel.menuItemIds.length; ++i) {
            ImageElement emote = new ImageElement();
            emote.setId(ChatPanel.menuItemIds[i]);
            this.grid.addChild(emote);
         }
         this.grid.setOrientation(1);
         this.grid.layoutItems(Integer.MAX_VALUE, 5, 10, 10);
      }
      this.recenter();
   }

   @Override
   public final void onPress(Container widget, TouchEvent event) {
      if (widget instanceof ImageElement && widget.getParent() == this.grid) {
         this.owner.inputBuffer.append("<ani id=").append(widget.getId()).append('>');
         // The text typed next opens its own font tag after the animation.
         this.owner.colorPending = true;
         this.owner.chatInput.setText(this.owner.inputBuffer.toString());
         this.setVisible(false);
      }
   }
}
