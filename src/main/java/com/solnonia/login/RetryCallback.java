/*
 * Answers the connection-failure prompt: choice 0 starts a new ConnectThread to retry the
 * download, and any other choice exits. It holds the thread that raised the prompt.
 */
package com.solnonia.login;

import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.GameEngine;

final class RetryCallback
implements ResultListener {
    final ConnectThread connectThread;

    @Override
    public final boolean onResult(int choice) {
        if (choice == 0) {
            LoginHandler.startDownloadThread();
        } else {
            GameEngine.exit();
        }
        return true;
    }

    RetryCallback(ConnectThread conn) {
        connectThread = conn;
    }
}
