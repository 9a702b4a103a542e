/*
 * Two-button prompt for a required game-package update. Button 0 opens the stored URL, and the
 * game then exits whichever button was pressed.
 */
package com.solnonia.login;

import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

/**
 * 提示更新游戏包，之后退出游戏
 */
final class UpdateDialog
extends ConfirmDialog {

    final String updateUrl;

    UpdateDialog(
        String title,
        String message,
        String okLabel,
        String cancelLabel,
        String param
    ) {
        super(
            title, message, okLabel, cancelLabel
        );
        this.updateUrl = param;
    }

    @Override
    public final void onButton(int btnIdx) {
        // openUrl is called before exit, so the link is requested while the game is still running.
        if (0 == btnIdx) {
            GameEngine.openUrl(this.updateUrl);
        }
        GameEngine.exit();
    }
}
