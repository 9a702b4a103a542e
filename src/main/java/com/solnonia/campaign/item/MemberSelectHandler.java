/*
 * Responds to a press on a member row by making it the member panel's selection; unless the row
 * belongs to the player, it is also marked selected and the member operation menu opens.
 */
package com.solnonia.campaign.item;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MemberSelectHandler extends PartListenerAdapter {
   final MemberItem owner;

   MemberSelectHandler(MemberItem owner) {
      this.owner = owner;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      // The player's own row still becomes selectedMember, just without highlight or menu.
      MapScene.uiRoot.getMemberPanel().selectedMember = (MemberItem)source;
      // No operation menu for the player's own row
      if (MapScene.uiRoot.getMemberPanel().selectedMember.getMember().key != Actor.getInstance().key) {
         MapScene.uiRoot.getMemberPanel().selectedMember.setSelected(true);
         MapScene.uiRoot.memberMenu.openMenu();
      }

   }
}
