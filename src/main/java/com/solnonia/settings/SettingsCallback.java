/*
 * Result listener for the return-to-character-selection prompt in SettingsPage.
 */
package com.solnonia.settings;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

final class SettingsCallback implements ResultListener {
    final SettingsPage page;

    SettingsCallback(final SettingsPage page) {
        this.page = page;
    }

    @Override
    public final boolean onResult(final int n) {
        // Only code 0 sends message 7803, shows the data cache and calls SettingsPage.disconnect.
        // Every code is reported as handled.
        if (n == 0) {
            final OutgoingMessage packet = PacketHandler.createPacket(7803);
            ConnectionManager.INSTANCE.sendToGame(packet);
            GameManager.dataCache.setVisible(true);
            SettingsPage.disconnect();
        }
        return true;
    }
}
