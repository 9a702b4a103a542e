/*
 * Two-button confirm dialog used for the resource-load error. Button index 0 does nothing here,
 * and any other index exits the engine.
 */
package com.solnonia;

import com.cyvolia.kvm.platform.ConfirmDialog;
import com.cyvolia.kvm.platform.GameEngine;

final class GameUpdateDialog extends ConfirmDialog {

    final KnightGameLogic game;

    GameUpdateDialog(KnightGameLogic logic, String title, String message, String leftLabel, String rightLabel) {
        super(title, message, leftLabel, rightLabel);
        this.game = logic;
    }

    @Override
    public final void onButton(int buttonIndex) {
        if (buttonIndex != 0) {
            GameEngine.exit();
        }
    }
}
