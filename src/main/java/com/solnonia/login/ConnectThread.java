/*
 * Background thread that asks ResourceStore to start the resource download with LoginHandler's
 * shared listener. If the start fails, it offers retry or exit; otherwise it builds a 3001 request
 * carrying the client's core resource version.
 */
package com.solnonia.login;

import com.solnonia.session.GameManager;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;

/**
 * 连接资源服务器的线程。
 */
final class ConnectThread extends Thread {
    @Override
    public final void run() {
        // The download starts on this thread rather than the caller's. A retry creates a new
        // ConnectThread, because a Java thread can be started only once.
        if (!ResourceStore
        .startDownload(
            LoginHandler.defaultListener)) {
            // 连接失败时，让用户重试或退出游戏
            GameManager.mainMenu
            .showOptions(
                "连接服务器失败，请检查你的网络设置.",
                "重试",
                "退出",
                new RetryCallback(this)
            );
        } else {
            // 3001 请求，写入客户端资源版本号
            OutgoingMessage req = LoginHandler.createRequest(
                    3001
                );
            req.writeInt(ResourceStore.getCoreVersion());
        }
    }

    ConnectThread(String s) {
        super(s);
    }
}
