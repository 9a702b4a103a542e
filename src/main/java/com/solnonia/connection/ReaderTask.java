/*
 * Repeats the preload step that parseResponse takes after a first section tagged 3: UI mode 1,
 * then preloading the connection.
 */
package com.solnonia.connection;

import com.solnonia.LoadingTask;

final class ReaderTask extends LoadingTask {
    final ProtocolReader owner;

    ReaderTask(ProtocolReader owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        MapScene.uiManager.setMode((byte) 1);
        MapScene.connection.preload();
    }
}
