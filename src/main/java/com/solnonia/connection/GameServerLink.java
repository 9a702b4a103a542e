/*
 * Game-server side of the link pair. onPacket filters a few control packets and posts the rest to
 * the engine as GameMessageTask objects. The load callbacks send the player back to login or,
 * during a visible battle, log in again.
 */
package com.solnonia.connection;

import com.solnonia.session.GameManager;
import com.solnonia.session.MessageBox;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.net.Packet;

/**
 * 游戏服连接：处理游戏服消息分发
 */
final class GameServerLink extends GameLoader {

    GameServerLink(String name) {
        super(1, name);
    }

    /**
     * 收到消息：处理被挤下线与心跳，其余交给游戏逻辑层
     */
    @Override
    public final void onPacket(final Packet msg) {
        // Packet 990 means the account logged in elsewhere: the link is cancelled and the packet
        // is never dispatched.
        if (msg.getId() == 990) {
            ConnectionManager.gameLink.cancel();
            MessageBox.createDialog().showOptions(
                    "对不起，你的帐号在别处登陆，被逼下线。", "重新登录", new LoginKickCallback(this));
        } else {
            if (msg.getId() == 88) {
                // Packet 88 refreshes lastPingTime and is still posted below, since this branch
                // does not return.
                ConnectionManager.lastPingTime = System.currentTimeMillis();
            } else if (msg.getId() == 1801) {
                // 标志为 2 时丢弃该包，否则恢复读取位置后照常分发
                int id = msg.getPosition();
                // Example: a 1801 packet whose first byte is 2 is dropped; for any other value the
                // reader is rewound to the saved position, so the router reads that byte again.
                if (msg.readByte() == 2) {
                    return;
                }

                msg.setPosition(id);
            }

            GameEngine.postInput(new GameMessageTask(this, msg));
        }
    }

    /**
     * 取消连接并回到登录界面
     */
    @Override
    public final void onLoadSuccess() {
        ConnectionManager.lastPingTime = 0L;
        ConnectionManager.gameLink.cancel();
        GameEngine.clearInputTasks();
        GameManager.goToLogin();
    }

    /**
     * 战斗界面显示中则重新登录，否则回到登录界面
     */
    @Override
    public final void onLoadFailure() {
        ConnectionManager.lastPingTime = 0L;
        // A null battleManager counts as no battle, so the player is sent back to login.
        if (GameManager.battleManager == null || !GameManager.battleManager.isVisible()) {
            ConnectionManager.gameLink.cancel();
            GameEngine.clearInputTasks();
            GameManager.goToLogin();
        } else {
            ConnectionManager.INSTANCE.resendLogin();
        }
    }
}
