/*
 * Loading task run for a state-0 press: it selects the current map id on the connection, switches
 * the UI to mode 1 and preloads the idle data.
 */
package com.solnonia.countdown.panel;

import com.solnonia.LoadingTask;
import com.solnonia.connection.MapScene;

final class ReturnCityCommand extends LoadingTask {
    final ReturnCityButton owner;

    ReturnCityCommand(ReturnCityButton owner) {
        super(false);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        MapScene.connection.setSelectedId(MapScene.getCurrentMapId());
        MapScene.uiManager.setMode((byte) 1);
        com.solnonia.idle.IdleHandler.preload();
    }
}
