/*
 * Runs the startup sequence that initViews queues on the sync thread. It loads save data, starts
 * music and sets up connection links, then tries to load core resources. If that fails, it shows
 * the resource-error dialog and stops there.
 */
package com.solnonia;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.session.GameManager;
import com.solnonia.session.LoadingDialog;
import com.solnonia.session.SaveData;
import com.cyvolia.kvm.engine.asset.ResourceStore;

final class GameStartTask implements Runnable {

    final KnightGameLogic game;
    final LoadingDialog startup;

    GameStartTask(KnightGameLogic logic, LoadingDialog loadingScreen) {
        this.game = logic;
        this.startup = loadingScreen;
    }

    @Override
    public final void run() {
        GameManager.saveData = new SaveData(GameManager.krmsFile);
        GameManager.saveData.load();
        KnightGameLogic.playBgm();
        ConnectionManager.initLinks();
        if (!ResourceStore.loadCore()) {
            game.showResourceError();
        } else {
            ResourceStore.scanRecordFiles(GameManager.drmsFile, GameManager.downloadDir,
                    GameManager.resLoaded);
            startup.setVisible(false);
            (new SplashScreen()).setVisible(true);
            GameManager.init();
            KnightGameLogic.resourcesLoaded = true;
            KnightGameLogic.loader.setVisible(true);
        }
    }
}
