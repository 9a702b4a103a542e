/*
 * Acts on the player's answer to the connection-failure prompt: result 0 restarts the download
 * thread through LoginHandler, and any other result exits the engine.
 */
package com.solnonia.login;

import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.GameEngine;

final class ConnectionRetryListener implements ResultListener {
    final ConnectionErrorHandler owner;

    ConnectionRetryListener(ConnectionErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onResult(int result) {
        if (result == 0) {
            LoginHandler.startDownloadThread();
        } else {
            GameEngine.exit();
        }
        return true;
    }
}
