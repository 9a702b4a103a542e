package com.solnonia.connection;

import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.Platform;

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
            Platform.exit();
        }
        return true;
    }
}
