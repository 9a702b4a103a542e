/*
 * Sends message 7826 carrying a single int selection type through PacketHub.sendBuilder.
 */
package com.solnonia.mount;

import com.solnonia.connection.PacketHandler;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

public final class SelectionPackets {
    public static void sendSelection(int selectionType) {
        OutgoingMessage message = PacketHandler.createPacket(7826);
        message.writeInt(selectionType);
        PacketHub.sendBuilder(message);
    }
}
