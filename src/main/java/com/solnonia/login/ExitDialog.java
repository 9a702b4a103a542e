/*
 * One-button notice posted when the first server-list reply orders the client to quit; any button
 * exits the game.
 */
package com.solnonia.login;

import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

final class ExitDialog
extends ConfirmDialog {

    ExitDialog(
        String title,
        String message,
        String okLabel
    ) {
        super(title, message, okLabel);
    }

    @Override
    public final void onButton(int btnIdx) {
        GameEngine.exit();
    }
}
