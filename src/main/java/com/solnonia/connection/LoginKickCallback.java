/*
 * Callback for the kicked-offline dialog: whatever option index it receives, it sends the player
 * to the login state and returns true.
 */
package com.solnonia.connection;

import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;

/**
 * 被挤下线提示框的回调
 */
final class LoginKickCallback implements ResultListener {
    final GameServerLink owner;

    LoginKickCallback(GameServerLink owner) {
        this.owner = owner;
    }

    /**
     * 重新登录：无条件回到登录状态
     */
    @Override
    public final boolean onResult(final int result) {
        GameManager.goToLogin();
        return true;
    }
}
