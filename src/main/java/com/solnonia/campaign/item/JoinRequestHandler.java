/*
 * Handles a press on a guild's apply button: the button's parent row becomes the construction
 * list's selection, then a row already marked applied only shows a toast, while any other row
 * sends an application for its guild and is stored in the list's pages map under its guild id.
 */
package com.solnonia.campaign.item;

import com.solnonia.ToastQueue;
import com.solnonia.campaign.ConstructionList;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.GuildManager;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.HashMap;

final class JoinRequestHandler extends PartListenerAdapter {
   final JoinRequestItem owner;

   JoinRequestHandler(JoinRequestItem owner) {
      this.owner = owner;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      ConstructionList list = MapScene.uiRoot.getConstructionList();
      JoinRequestItem item;
      list.selected = item = (JoinRequestItem)source.getParent();
      HashMap pages = MapScene.uiRoot.getConstructionList().pages;
      if (item.applied) {
         ToastQueue.showToast("你已经申请过了");
      } else {
         GuildManager.applyToGuild(item.guildId);
         pages.put(item.guildId, item);
      }

   }
}
