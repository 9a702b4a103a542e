/*
 * Connects the loader's connection on a background thread named after the host, then sends the
 * queued message if the connect succeeded.
 */
package com.solnonia.connection;

import com.solnonia.session.GameManager;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

final class LoadThread extends Thread {
    final GameLoader owner;
    final GameLoader target;
    final OutgoingMessage callback;

    LoadThread(GameLoader owner, String host, GameLoader target, OutgoingMessage callback) {
        super(host);
        this.owner = owner;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.owner.engine.connect(this.target, this.owner.message, this.owner.mode);
        // With no message, or with no connection after connect, this hides GameManager.dataCache,
        // which startLoadThread made visible.
        if (this.callback != null && this.owner.engine.isConnected()) {
            this.owner.engine.send(this.callback);
        } else {
            GameManager.dataCache.setVisible(false);
        }
    }
}
