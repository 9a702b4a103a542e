/*
 * Wraps a received packet in a LoadingTask, so GameManager.handlePacket processes it once execute
 * runs.
 */
package com.solnonia.connection;

import com.solnonia.LoadingTask;
import com.solnonia.session.GameManager;
import com.cyvolia.kvm.engine.net.Packet;

final class PacketTask extends LoadingTask {
    final Packet packet;

    PacketTask(Packet packet) {
        super(false);
        this.packet = packet;
    }

    @Override
    public final void execute() {
        GameManager.handlePacket(this.packet);
    }
}
