/*
 * Once the registration tip is confirmed, opens the battle manager's server list, whatever the
 * choice.
 */
package com.solnonia.login;

import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;

/**
 * 注册成功提示确认后继续
 */
final class ResumeCallback
implements ResultListener {
    @Override
    public final boolean onResult(int choice) {
        GameManager.battleManager.showServerList();
        return true;
    }
}
