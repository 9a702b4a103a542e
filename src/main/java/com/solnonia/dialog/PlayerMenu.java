/*
 * Context menu for another player with profile, gift, chat, mail and friend actions. show stores
 * the target id and name, clears callback2 and opens the menu. onPress lets the parent handle the
 * press first, then compares the source with each item and acts on the stored id or name. It hides
 * the menu after any press whose source is not the menu itself. Gift items go through GiftSender
 * with callback2, which show and onDeactivate both reset to null.
 */
package com.solnonia.dialog;

import com.solnonia.MenuDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.mail.MailHandler;
import com.solnonia.mount.RelationManager;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class PlayerMenu extends MenuDialog {
   /**
    * onPress matches items by index, so reordering this array changes which action each label
    * triggers.
    */
   static final String[] MENU_ITEMS = new String[]{"查看资料", "送鲜花", "扔鸡蛋", "私密聊天", "发送邮件", "加为好友"};
   private long targetId;
   private String targetName;
   private GiftCallback callback2;

   public final void show(long targetId, String targetName) {
      this.targetId = targetId;
      this.targetName = targetName;
      this.callback2 = null;
      super.showMenu(targetName, MENU_ITEMS, this);
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      super.onPress(source, event);
      if(this.menuItems[0] == source) {
         MapScene.playerPanel.enter(this.targetId);
      } else if(this.menuItems[1] == source) {
         GiftSender.INSTANCE.sendWithCallback(this.targetId, true, this.callback2);
      } else if(this.menuItems[2] == source) {
         GiftSender.INSTANCE.sendWithCallback(this.targetId, false, this.callback2);
      } else if(this.menuItems[3] == source) {
         MapScene.chatManager.whisperTo(this.targetId, this.targetName);
      } else if(this.menuItems[5] == source) {
         RelationManager.INSTANCE.sendRelationRequest((byte)1, this.targetName);
      } else if(this.menuItems[4] == source) {
         // The mail window is shown before its subject is set to the target name.
         MailHandler.getInstance().setVisible(true);
         MailHandler.getInstance().setSubject(this.targetName);
      }

      if(source != this) {
         super.setVisible(false);
      }

   }

   @Override
   protected final void draw(Graphics graphics, int x, int y, int flags) {
      super.draw(graphics, x, y, flags);
   }

   @Override
   public final void setVisible(boolean visible) {
      super.setVisible(visible);
   }

   @Override
   public final void onDeactivate() {
      this.callback2 = null;
   }
}
