package com.solnonia.chat;

import com.solnonia.ui.TextPanel;

/**
 * A player's name in the chat panel's nearby or friends list. The tag holds the role id, which the
 * player menu opens with.
 */
final class ItemButton extends TextPanel {
   long tag;

   ItemButton(String name, long id) {
      super(name);
      this.tag = id;
   }

   public final String getName() {
      return this.getText();
   }
}
