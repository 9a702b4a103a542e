/*
 * Handles a press on the apply-for-leader button. It stores the pressed widget as the screen's
 * button and clears its pressed look. It then sends request packet 2805 to the game connection and
 * shows the loading indicator.
 */
package com.solnonia.campaign;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class ApplyLeaderListener extends PartListenerAdapter {
   final CampaignScreen owner;

   ApplyLeaderListener(CampaignScreen screen) {
      this.owner = screen;
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      this.owner.applyLeaderButton = (TextPanel)source;
      this.owner.applyLeaderButton.setSelected(false);
      ConnectionManager.sendToGame(PacketHandler.createPacket(2805));
      MessageDialog.showLoading();
   }
}
