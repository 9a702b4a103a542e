/*
 * Exit-on-any-button notice used by the server-list refresh path when the platform orders the
 * client to quit instead of sending servers.
 */
package com.solnonia.login;

import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

final class ExitNoticeDialog
extends ConfirmDialog {

    ExitNoticeDialog(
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
