/*
 * Answers the loader's start dialog, shown for error modes 4 and 5: result 0 calls the owner's
 * onLoadSuccess, and every other result exits the engine.
 */
package com.solnonia.connection;

import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.GameEngine;

/* Result listener for GameLoader's start dialog. */
final class LoadCompleteCallback implements ResultListener {
    final GameLoader owner;

    LoadCompleteCallback(GameLoader owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onResult(int result) {
        if (result == 0) {
            this.owner.onLoadSuccess();
        } else {
            GameEngine.exit();
        }
        return true;
    }
}
