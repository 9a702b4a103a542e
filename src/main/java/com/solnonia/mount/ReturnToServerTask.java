/*
 * A message box built by retryPendingLogin with the stored serverId. When asked whether it can
 * close, it sets UI mode 3, starts the loading transition, calls sendUseItem with serverId and
 * returns true.
 */
package com.solnonia.mount;

import com.solnonia.LoadingTransition;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.MessageBox;

/**
 * ReturnToServerTask -- 确认后切换到面板 3, 开始加载,
 * 并用保存的 serverId 发送请求.
 */
final class ReturnToServerTask extends MessageBox {

    final int serverId;

    ReturnToServerTask(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public final boolean canClose() {
        MapScene.uiManager.setMode((byte) 3);
        LoadingTransition.INSTANCE.startLoading();
        PacketHandler.sendUseItem(this.serverId);
        return true;
    }
}
