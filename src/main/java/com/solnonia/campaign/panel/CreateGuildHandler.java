/*
 * Handles the create button of the guild creation dialog: it reads the name from the text field at
 * child index 2 of the dialog's menu, sends a create request and hides the dialog when the name is
 * non-empty, and otherwise shows a toast asking for a name.
 */
package com.solnonia.campaign.panel;

import com.solnonia.ToastQueue;
import com.solnonia.mount.GuildManager;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.platform.TouchEvent;

final class CreateGuildHandler extends PartListenerAdapter {
   final CreateGuildPanel owner;

   CreateGuildHandler(CreateGuildPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      String guildName;
      if ((guildName = ((TextField)this.owner.menu.getChild(2)).getText()) != null && guildName.length() > 0) {
         GuildManager.createGuild(guildName);
         this.owner.setVisible(false);
      } else {
         ToastQueue.showToast("请输入你要创建的军团名字");
      }

   }
}
