/*
 * Handles answers from the shared ConfirmDialog for the idle screen, branching on the owner's
 * dialogAction.
 */
package com.solnonia.idle;

import com.solnonia.connection.PacketHandler;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;

final class IdleDialogCallback implements ConfirmListener {
    final IdleBattleScreen owner;

    IdleDialogCallback(IdleBattleScreen screen) {
        owner = screen;
    }

    @Override
    public final void onDismiss() {
        // Dismissing returns confirmState to 0, the value resetBattle also uses.
        owner.confirmState = 0;
    }

    @Override
    public final void onYes(ConfirmDialog dialog) {
        // Action 3 marks the confirmation, sends ready and disables both run buttons until
        // onPrompt re-enables them. Action 4 ends waiting and sends roundsDone with mode 1. Any
        // other action does nothing.
        switch (owner.dialogAction) {
            case 3:
                owner.confirmState = 1;
                PacketHandler.sendReady();
                if (owner.btnBack != null) {
                    owner.btnBack.setActive(false);
                }
                if(owner.btnStop != null)
                    owner.btnStop.setActive(false);
                break;

            case 4:
                owner.waiting = false;
                PacketHandler.sendPosition(owner.roundsDone, 1);
                break;
        }
    }

    @Override
    public final void onNo() {
    }
}
