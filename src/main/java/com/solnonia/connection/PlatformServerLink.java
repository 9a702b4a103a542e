/*
 * Platform-server side of the link pair: each packet is posted unfiltered to the engine as a
 * PlatformMessageTask, a failed load triggers a new version check, and a successful load does
 * nothing.
 */
package com.solnonia.connection;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * 平台服连接：处理平台服消息分发
 */
final class PlatformServerLink extends GameLoader {

    PlatformServerLink(String name) {
        super(0, name);
    }

    /**
     * 收到消息：交给平台逻辑层
     */
    @Override
    public final void onPacket(final Packet msg) {
        GameEngine.postInput(new PlatformMessageTask(this, msg));
    }

    /**
     * 状态码 4 和 5 不重试
     */
    @Override
    public final boolean isRetryable(final int code) {
        // For example, code 3 is retryable, while 4 and 5 are not.
        return code != 4 && code != 5;
    }

    @Override
    public final void onLoadSuccess() {
    }

    @Override
    public final void onLoadFailure() {
        ConnectionManager.INSTANCE.resetGameData();
    }
}
