/*
 * Same update prompt as UpdateDialog, used by the server-list refresh path: button 0 opens the URL
 * given to the constructor, then the game always exits.
 */
package com.solnonia.login;

import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

final class UpdateNoticeDialog
extends ConfirmDialog {

    final String updateUrl;

    UpdateNoticeDialog(
        String title,
        String message,
        String okLabel,
        String cancelLabel,
        String url
    ) {
        super(
            title, message, okLabel, cancelLabel
        );
        this.updateUrl = url;
    }

    @Override
    public final void onButton(int choice) {
        if (0 == choice) {
            GameEngine.openUrl(this.updateUrl);
        }
        GameEngine.exit();
    }
}
