/*
 * Same exit-on-any-button dialog as ErrorDialog, posted by the server-list refresh path when no
 * servers come back.
 */
package com.solnonia.login;

import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

final class ErrorNoticeDialog
extends ConfirmDialog {

    ErrorNoticeDialog(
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
