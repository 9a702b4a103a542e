/*
 * Holds a received packet until execute runs, then passes it to the shared map scene's loadMap.
 * The map is built from the packet only at that later point.
 */
package com.solnonia.mount;

import com.solnonia.LoadingTask;
import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * SceneLoadTask -- 加载任务, 执行时用 1800 包加载地图.
 */
final class SceneLoadTask extends LoadingTask {

    final Packet packet;

    SceneLoadTask(Packet packet) {
        super(false);
        this.packet = packet;
    }

    @Override
    public final void execute() {
        MapScene.instance.loadMap(packet);
    }
}
