/*
 * Answers the kicked-offline prompt: any choice sends the game back to the login flow through
 * GameManager.
 */
package com.solnonia.login;

import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;

/**
 * 重新登录
 */
final class ReenterCallback
implements ResultListener {
    @Override
    public final boolean onResult(int choice) {
        GameManager.goToLogin();
        return true;
    }
}
