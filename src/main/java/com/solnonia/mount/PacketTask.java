/*
 * A loading task that, when executed, passes its stored packet to inputPanel.loadBattle; in
 * dispatchPacket's 1918 case, the packet is positioned after its success flag.
 */
package com.solnonia.mount;

import com.solnonia.LoadingTask;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * PacketTask -- 加载任务, 执行时将数据包交给输入面板的 handleBegin().
 */
final class PacketTask extends LoadingTask {

    final Packet packet;

    PacketTask(Packet packet) {
        super(false);
        this.packet = packet;
    }

    @Override
    public final void execute() {
        MapScene.inputPanel.loadBattle(packet);
    }
}
