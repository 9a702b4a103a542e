/*
 * Carries out the action chosen in the member operation menu for the member panel's selected
 * member, then clears that member's selection and hides the menu dialog. The actions open the
 * member's profile, send a friend request, open mail with the member's name as subject, send a
 * guild member command with fixed byte codes, or expel the member.
 */
package com.solnonia.campaign.panel;

import com.solnonia.connection.MapScene;
import com.solnonia.mail.MailHandler;
import com.solnonia.mount.GuildManager;
import com.solnonia.mount.RelationManager;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MemberMenuHandler extends PartListenerAdapter {
   final MemberOperationMenu owner;

   MemberMenuHandler(MemberOperationMenu owner) {
      this.owner = owner;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      String action = ((TextPanel)source).getText();
      String memberName = MapScene.uiRoot.getMemberPanel().selectedMember.getMember().text;
      long memberKey = MapScene.uiRoot.getMemberPanel().selectedMember.getMember().key;
      // Matching is by label text against leaderMenu, so the shorter menus work too: each of their
      // labels equals a leaderMenu entry, e.g. officerMenu's fourth label equals leaderMenu[4].
      if (action.equals(MemberOperationMenu.leaderMenu[0])) {
         MapScene.playerPanel.enter(memberKey);
      } else if (action.equals(MemberOperationMenu.leaderMenu[1])) {
         RelationManager.INSTANCE.sendRelationRequest((byte)1, memberName);
      } else if (action.equals(MemberOperationMenu.leaderMenu[2])) {
         MailHandler.getInstance().setVisible(true);
         MailHandler.getInstance().setSubject(memberName);
      } else if (action.equals(MemberOperationMenu.leaderMenu[3])) {
         GuildManager.INSTANCE.sendMemberCommand((byte)1, (byte)5, memberKey);
      } else if (action.equals(MemberOperationMenu.leaderMenu[4])) {
         GuildManager.INSTANCE.sendMemberCommand((byte)0, (byte)3, memberKey);
      } else if (action.equals(MemberOperationMenu.leaderMenu[5])) {
         GuildManager.INSTANCE.sendMemberCommand((byte)0, (byte)4, memberKey);
      } else if (action.equals(MemberOperationMenu.leaderMenu[6])) {
         GuildManager.INSTANCE.sendMemberCommand((byte)0, (byte)2, memberKey);
      } else if (action.equals(MemberOperationMenu.leaderMenu[7])) {
         GuildManager.expel(memberKey);
      }

      // Runs after every press, including a label that matched nothing.
      MapScene.uiRoot.getMemberPanel().selectedMember.setSelected(false);
      this.owner.dialog.setVisible(false);
   }
}
