/*
 * Handles the Yes answer of the confirmation dialog that ChallengeScreen opens. The owner's
 * dialogAction picks which packet goes to the game server, and the loading indicator is shown
 * first. Dismiss and No do nothing, so declining leaves the screen unchanged.
 */
package com.solnonia.challenge;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

final class ChallengeListener
  implements ConfirmListener
{
  final ChallengeScreen owner;

  ChallengeListener(ChallengeScreen owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onYes(ConfirmDialog dialog)
  {
    // The owner sets dialogAction before calling showConfirm. 0 sends packet 1910, 1 sends 1911,
    // and any other value sends nothing.
    switch (owner.dialogAction)
    {
    case 0:

      //增加挑战次数
      MessageDialog.showLoading();
      ConnectionManager localConnectionManager3 = ConnectionManager.INSTANCE;
      OutgoingMessage localOutgoingMsg3 = PacketHandler.createPacket(1910);
      localConnectionManager3.sendToGame(localOutgoingMsg3);
      return;

    case 1:
      MessageDialog.showLoading();
      ConnectionManager localConnectionManager4 = ConnectionManager.INSTANCE;
      OutgoingMessage localOutgoingMsg4 = PacketHandler.createPacket(1911);
      localConnectionManager4.sendToGame(localOutgoingMsg4);
      return;

    default:
      break;
    }

  }

  @Override
  public final void onDismiss() {}

  @Override
  public final void onNo() {}

}
