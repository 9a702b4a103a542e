/*
 * Answers the exit dialog that scheduleLoad and onError show: result 0 calls the owner's
 * onLoadSuccess, result 1 exits the engine, and other results do nothing.
 */
package com.solnonia.connection;

import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.GameEngine;

/* Result listener for GameLoader.exitTask. */
final class ExitCallback implements ResultListener {
    final GameLoader owner;

    ExitCallback(GameLoader owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onResult(int result) {
        if (result == 0) {
            this.owner.onLoadSuccess();
        } else if (result == 1) {
            GameEngine.exit();
        }
        return true;
    }
}
