/*
 * Handles the answer to the sell confirmation. On result 0 it sends a sale packet if the dialog
 * allows selling, shows the loading indicator and hides the dialog; any other result leaves the
 * dialog open.
 */
package com.solnonia.ui;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

final class SellConfirmListener implements ResultListener {
  final SellDialog dialog;
  
  @Override
  public final boolean onResult(int result) {
    if (result == 0) {
      if (dialog.canSell) {
        OutgoingMessage message = PacketHandler.createPacket(8033);

        message.writeLong(Actor.getInstance().key);
        message.writeInt(1);
        
        // Runs once and writes the single count and price entry announced by writeInt(1).
        for (int i = 0; i <= 0; i++) {
          message.writeInt(dialog.count);
          message.writeLong(dialog.price);
        }
        
        ConnectionManager.sendToGame(message);			
        MessageDialog.showLoading();
        dialog.timerId = dialog.price;
      }
      
      dialog.setVisible(false);
    }
    
    // Returns true for every result.
    return true;
  }
  
  SellConfirmListener(SellDialog dialog2) {
    dialog = dialog2;
  }
}
