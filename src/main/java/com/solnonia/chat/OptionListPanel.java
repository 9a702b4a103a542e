/*
 * Builds one text option per channel id, stacked down the dialog. A tap selects the matching
 * channel button, hands the channel id to the chat panel and hides the dialog.
 */
package com.solnonia.chat;

import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * The channel list opened from the channel label. The options follow ChatPanel.channelIds, which
 * is also the order of channel buttons 1 to 5.
 */
final class OptionListPanel extends AutoCloseDialog {
   private final ChatPanel owner;
   private final TextPanel[] options = new TextPanel[ChatPanel.channelIds.length];

   OptionListPanel(ChatPanel owner, byte mode) {
      this.owner = owner;
      int y = 10;
      // Each option sits 5 px below the one before; with two options 20 px high, y goes 10, 35,
      // 60, and the dialog height becomes 65.
      for (int i = 0; i < this.options.length; ++i) {
         this.options[i] = new TextPanel((String) ChatPanel.channelNames.get(ChatPanel.channelIds[i]));
         this.options[i].setPosition(10, y);
         this.addChild(this.options[i]);
         y += this.options[i].getHeight() + 5;
      }
      // channelIds must not be empty, since the width is read from options[0] plus 10 px on each
      // side.
      this.setSize(this.options[0].getWidth() + 20, y + 5);
   }

   @Override
   public final void onActivate() {
      this.recenter();
   }

   @Override
   public final void onPress(Container widget, TouchEvent event) {
      for (int i = 0; i < this.options.length; ++i) {
         if (this.options[i] == widget) {
            // Option i is channel button i + 1; button 0 has no option here.
            this.owner.channelButtons[i + 1].setSelected(true);
            this.owner.handleChannelAction(ChatPanel.channelIds[i]);
            this.setVisible(false);
            return;
         }
      }
   }
}
