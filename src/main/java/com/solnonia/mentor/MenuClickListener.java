package com.solnonia.mentor;

import com.solnonia.core.GameContext;
import com.solnonia.interaction.InteractionDialog;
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
    button.setEnabled(false);
    ApprenticeDetailPanel selected
        = GameContext.mentorScreen.mentorPanel.selected; 
    if (button.getText()
        .equals(OptionMenu.typeTwoOptions[2])) {
      GiftSender.INSTANCE.send(
          selected.getInfo().playerId, false);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[0])) {
      GiftSender.INSTANCE.send(
          selected.getInfo().playerId, true);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[5])) {
      MessageBox box = new MessageBox();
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
      GameContext.playerInfoViewer.show(selected.getInfo().playerId);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[3])) {
      InteractionDialog.getInstance().setVisible(true);
      InteractionDialog.getInstance().dispatch(
          selected.getInfo().name);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[2])) {
      GameContext.chatManager.openChat(
          selected.getInfo().playerId,
          selected.getInfo().name);
    } else if (button.getText()
        .equals(OptionMenu.typeOneOptions[4])) {
      MentorPanel2 panel
          = GameContext.mentorScreen.relationPanel;
      MentorPanel2.sendInvite(
          selected.getInfo().name);
    }
    
    owner.menu.setVisible(false);
    selected.setActive(false);
  }

  final OptionMenu owner;
  
  MenuClickListener(OptionMenu owner) {
    this.owner = owner;
  }
}
