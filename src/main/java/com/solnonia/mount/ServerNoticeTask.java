/*
 * Holds a packet until execute runs, then lets the map scene's connection read state from it. Its
 * base constructor gets true, while the map-load task passes false.
 */
package com.solnonia.mount;

import com.solnonia.LoadingTask;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * ServerNoticeTask -- 加载任务, 执行时将 1820 包交给世界地图读取.
 */
final class ServerNoticeTask extends LoadingTask {

    final Packet packet;

    ServerNoticeTask(Packet packet) {
        super(true);
        this.packet = packet;
    }

    @Override
    public final void execute() {
        MapScene.connection.readState(packet);
    }
}
