/*
 * Builds and answers the guild member action menu. openMenu creates the dialog on first use, takes
 * the selected member's text as the title, then finds the player's own row in the member panel's
 * list and picks the label set from that row's defenseType: 2 basic, 3 common, 4 officer, 5
 * leader. The dialog calls onAction back, which clears the selection and hides it, and label
 * presses go to MemberMenuHandler.
 */
package com.solnonia.campaign.panel;

import com.solnonia.ActionCallback;
import com.solnonia.MenuDialog;
import com.solnonia.campaign.item.MemberItem;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;

import java.util.Iterator;

public final class MemberOperationMenu implements ActionCallback {
   MenuDialog dialog = null;
   public final PartListenerAdapter clickHandler = new MemberMenuHandler(this);
   /**
    * MemberMenuHandler compares every pressed label with these entries, so a label in the other
    * arrays is acted on only when it equals one of them.
    */
   public static final String[] leaderMenu = new String[]{"查看信息", "加为好友", "发送邮件", "转让团长", "任命精英", "任命副团长", "任命成员", "驱逐出团"};
   public static final String[] officerMenu = new String[]{"查看信息", "加为好友", "发送邮件", "任命精英", "任命成员", "驱逐出团"};
   public static final String[] commonMenu = new String[]{"查看信息", "加为好友", "发送邮件", "任命成员", "驱逐出团"};
   public static final String[] basicMenu = new String[]{"查看信息", "加为好友", "发送邮件"};

   @Override
   public final void onAction() {
      MapScene.uiRoot.getMemberPanel().selectedMember.setSelected(false);
      if (this.dialog != null) {
         this.dialog.setVisible(false);
      }

   }

   public final void openMenu() {
      if (this.dialog == null) {
         this.dialog = new MenuDialog();
         this.dialog.setCallback(this);
      }

      MemberItem member;
      String memberName;
      if ((member = MapScene.uiRoot.getMemberPanel().selectedMember) != null) {
         memberName = member.getMember().text;
      } else {
         memberName = null;
      }

      Iterator iterator = MapScene.uiRoot.getMemberPanel().teams.iterator();

      // Find the player's own row; its rank decides which actions are offered
      do {
         // If the player's own row is not in the list, member ends null and no menu is shown; a
         // defenseType outside 2 to 5 likewise shows nothing.
         if (!iterator.hasNext()) {
            member = null;
            break;
         }

         member = (MemberItem)iterator.next();
      } while(member.getMember().key != Actor.getInstance().key);

      if (member != null) {
         switch(member.getMember().defenseType) {
         case 2:
            this.dialog.showMenu(memberName, basicMenu, this.clickHandler);
            break;
         case 3:
            this.dialog.showMenu(memberName, commonMenu, this.clickHandler);
            break;
         case 4:
            this.dialog.showMenu(memberName, officerMenu, this.clickHandler);
            break;
         case 5:
            this.dialog.showMenu(memberName, leaderMenu, this.clickHandler);
         }
      }

   }
}
