/*
 * Wraps one game-server packet as a Runnable so PacketRouter handles it from the engine's input
 * queue. If routing throws, the stack trace is printed and the game link's scheduleLoad is called
 * with the packet id.
 */
package com.solnonia.connection;

import com.solnonia.login.PacketRouter;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * 在引擎线程中分发游戏服消息
 */
final class GameMessageTask implements Runnable {
    final GameServerLink owner;
    final Packet packet;

    GameMessageTask(final GameServerLink owner, final Packet packet) {
        this.owner = owner;
        this.packet = packet;
    }

    @Override
    public final void run() {
        try {
            PacketRouter.route(packet);
        } catch (Exception e) {
            e.printStackTrace();
            ConnectionManager.gameLink.scheduleLoad(packet.getId());
        }
    }
}
