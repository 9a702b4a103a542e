/*
 * Result listener for the realm dialog. Button 0 with a selected id above 0 shows an entering
 * message and switches the UI mode, adds a text line when auction progress text is non-empty,
 * sends a move and an item use for that id, and hides the dialog.
 */
package com.solnonia.realm;

import com.solnonia.LoadingTransition;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.ResultListener;

final class RealmCallback implements ResultListener {
    final RealmScreen owner;

    RealmCallback(final RealmScreen screen) {
        owner = screen;
    }

    @Override
    public final boolean onResult(final int button) {
        if (button == 0) {
            int itemId = MapScene.connection.selectedId;
            if (itemId > 0) {
                RealmScreen screen = this.owner;
                LoadingTransition.INSTANCE.showMessage("正在进入...");
                MapScene.uiManager.setMode((byte) 2);
                if (MapScene.auctionPanel.getProgress().length() > 0) {
                    MapScene.uiManager.textList.addLine(MapScene.auctionPanel.getMonsterKillText());
                }

                MapScene.itemPanel.sendMove((byte) 1, itemId);
                screen.panel.setVisible(false);
                PacketHandler.sendUseItem(itemId);
            }
        }
        // Returns true for every button, including when nothing is sent.
        return true;
    }
}
