/*
 * Answers the dialog shown when no network is available: result 0 opens the wireless settings,
 * result 1 calls the owner's onLoadFailure, and any other result exits the engine only when the
 * kind flag is 0.
 */
package com.solnonia.connection;

import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.GameEngine;

/* Result listener for GameLoader's no-network dialog. */
final class ModeCallback implements ResultListener {
    final GameLoader owner;
    final int kind;

    ModeCallback(GameLoader owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean onResult(int result) {
        if (result == 0) {
            GameEngine.openWirelessSettings();
        } else if (result == 1) {
            this.owner.onLoadFailure();
        } else if (this.kind == 0) {
            GameEngine.exit();
        }
        return true;
    }
}
