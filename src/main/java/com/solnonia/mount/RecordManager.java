package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * Requests the ranking categories and the records of one category for the task window's ranking
 * tab, and hands the replies to that tab. 8301 asks for the categories, 8302 for the records of a
 * category ([byte type, boolean first]).
 */
public final class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the list of ranking categories.
     */
    public static void close() {
        ConnectionManager.sendToGame(PacketHandler.createPacket(8301));
        MessageDialog.showLoading();
    }

    /**
     * Asks for the records of a category; first is true when none are cached yet.
     */
    public static void record(byte type, long time, boolean first) {
        OutgoingMessage message = PacketHandler.createPacket(8302);
        message.writeByte(type);
        message.writeBoolean(first);
        ConnectionManager.sendToGame(message);
        MessageDialog.showLoading();
    }

    public static boolean handlePacket(Packet packet) {
        switch (packet.getId()) {
        case 8301:
            MessageDialog.hideLoading();
            MapScene.taskWindow.taskPanel.loadItems(packet);
            return true;
        case 8302:
            MessageDialog.hideLoading();
            MapScene.taskWindow.taskPanel.onRecordsUpdated(packet);
            return true;
        default:
            return false;
        }
    }
}
