/*
 * Runs one platform-server packet through LoginHandler.handleMessage from the engine's input
 * queue. Any exception is printed and passed, with the packet id, to the platform link's
 * scheduleLoad, the same way GameMessageTask handles game packets.
 */
package com.solnonia.connection;

import com.solnonia.login.LoginHandler;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * 在引擎线程中分发平台服消息
 */
final class PlatformMessageTask implements Runnable {
    final PlatformServerLink owner;
    final Packet packet;

    PlatformMessageTask(final PlatformServerLink owner, final Packet packet) {
        this.owner = owner;
        this.packet = packet;
    }

    @Override
    public final void run() {
        try {
            LoginHandler.handleMessage(packet);
        } catch (Exception e) {
            e.printStackTrace();
            ConnectionManager.platformLink.scheduleLoad(packet.getId());
        }
    }
}
