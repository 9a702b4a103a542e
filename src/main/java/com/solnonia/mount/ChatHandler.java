/*
 * Sends chat text as packet 101 and dispatches replies 101, 106 and 108 to MapScene's chat
 * manager. Replies 101 and 108 both go to handleReply, but only 101 also closes every open message
 * dialog. Reply 106 goes to handlePacket, and any other id returns false.
 */
package com.solnonia.mount;

import com.solnonia.MessageDialog;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

/**
 * Sends text messages and routes packets 101, 106 and 108 to the chat
 * manager and message panel of {@link MapScene}.
 */
public final class ChatHandler {

    public static final ChatHandler INSTANCE = new ChatHandler();

    private ChatHandler() {
    }

    /**
     * Writes the text as the only field of a 101 packet and sends it through PacketHub, with no
     * loading dialog.
     */
    public static void sendMessage(String message) {
        final OutgoingMessage msgBuilder = PacketHandler.createPacket(101);
        msgBuilder.writeString(message);
        PacketHub.sendBuilder(msgBuilder);
    }

    public static boolean handlePacket(final Packet pkt) {
        switch (pkt.getId()) {
        case 101:
            MapScene.chatManager.handleReply(pkt);
            MessageDialog.hideAll();
            return true;
        case 106:
            MapScene.chatManager.handlePacket(pkt);
            return true;
        case 108:
            MapScene.chatManager.handleReply(pkt);
            return true;
        default:
            return false;
        }
    }
}
