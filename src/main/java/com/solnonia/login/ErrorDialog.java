/*
 * One-button dialog posted when the first server-list reply has no servers; pressing any button
 * exits the game.
 */
package com.solnonia.login;

import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

final class ErrorDialog
extends ConfirmDialog {

    ErrorDialog(
        String title,
        String message,
        String okLabel
    ) {
        super(title, message, okLabel);
    }

    @Override
    public final void onButton(int choice) {
        GameEngine.exit();
    }
}
