/*
 * Holds one packet so the engine can later pass it to PacketRouter.route; any Exception thrown
 * while routing is printed and does not leave run().
 */
package com.solnonia.mount;

import com.solnonia.login.PacketRouter;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * PacketRunnable -- 在引擎线程中把数据包交给 PacketRouter 处理.
 */
final class PacketRunnable implements Runnable {

    final Packet packet;

    PacketRunnable(Packet packet) {
        this.packet = packet;
    }

    @Override
    public final void run() {
        try {
            PacketRouter.route(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
