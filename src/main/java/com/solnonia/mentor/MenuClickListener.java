/*
 * Handles a press on an option-menu button by matching the button's text against OptionMenu's
 * option arrays and acting on the panel's selected entry. Depending on the option, it sends a
 * gift, opens a confirmation box for removal through ConfirmCallback, sends a type 2 relation
 * request, opens the player panel, mail or a whisper, or sends an invite. After any branch,
 * including when no text matches, it hides the owner's menu and deactivates the selected entry.
 */
package com.solnonia.mentor;

import com.solnonia.connection.MapScene;
import com.solnonia.mail.MailHandler;
import com.solnonia.mount.RelationManager;
import com.solnonia.session.MessageBox;
import com.solnonia.dialog.GiftSender;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class MenuClickListener extends PartListenerAdapter {
  
  @Override
  public final void onPress(Container c, TouchEvent iea) {
    TextPanel button = (TextPanel)c;
    // The pressed button is disabled before acting, and nothing in this method enables it again.
    button.setEnabled(false);
    ApprenticeDetailPanel selected
        = MapScene.mentorScreen.mentorPanel.selected; 
    // Texts are checked in order and the first match wins, so options whose strings compare equal
    // resolve to the earliest branch.
    if (button.getText()
        .equals(OptionMenu.typeTwoOptions[2])) {
      // The type 2 gift option passes false, while the type 1 gift option below passes true.
      GiftSender.INSTANCE.send(
          selected.getInfo().roleId, false);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[0])) {
      GiftSender.INSTANCE.send(
          selected.getInfo().roleId, true);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[5])) {
      MessageBox box = new MessageBox();
      // The confirmation callback receives this listener and the selected entry, so a confirmed
      // answer can reach the owning menu and the role id.
      box.showOkCancel(
          "" 
              + selected.getInfo().name
              + "",
          new ConfirmCallback(this, selected));
      box.showCentered();
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[6])) {
      RelationManager.INSTANCE
          .sendRelationRequest(
              (byte)2,
              selected.getInfo().name);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[1])) {
      MapScene.playerPanel.enter(selected.getInfo().roleId);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[3])) {
      MailHandler.getInstance().setVisible(true);
      MailHandler.getInstance().setSubject(
          selected.getInfo().name);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[2])) {
      MapScene.chatManager.whisperTo(
          selected.getInfo().roleId,
          selected.getInfo().name);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[4])) {
      MentorPanel2 panel
          = MapScene.mentorScreen.relationPanel;
      MentorPanel2.sendInvite(
          selected.getInfo().name);
    }
    
    // This cleanup runs for every press, whether or not an option matched.
    owner.menu.setVisible(false);
    selected.setActive(false);
  }

  final OptionMenu owner;
  
  MenuClickListener(OptionMenu owner) {
    this.owner = owner;
  }
}
