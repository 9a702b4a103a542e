/*
 * Whatever index the dialog reports, only the stored type picks where the player goes, and
 * onResult always returns true. For any type other than 0 or 1, the player is sent to login and
 * then the server list is opened.
 */
package com.solnonia.mount;

import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;

/**
 * ReselectCallback -- 1810 强制返回提示框的回调:
 * 0 返回重新登录, 1 返回重选角色, 其他返回重选服务器.
 */
final class ReselectCallback implements ResultListener {

    final byte type;

    ReselectCallback(byte type) {
        this.type = type;
    }

    @Override
    public final boolean onResult(int result) {
        if (this.type == 0) {
            GameManager.goToLogin();
        } else if (this.type == 1) {
            GameManager.goToLobby();
        } else {
            GameManager.goToLogin();
            GameManager.battleManager.showServerList();
        }
        return true;
    }
}
