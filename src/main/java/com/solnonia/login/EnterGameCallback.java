/*
 * Answers the resource-update prompt: choice 0 reopens the login screen, which disconnects and
 * starts a fresh download thread, and any other choice exits.
 */
package com.solnonia.login;

import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.GameEngine;

/**
 * 确认更新资源，否则退出游戏
 */
final class EnterGameCallback
implements ResultListener {
    @Override
    public final boolean onResult(int choice) {
        if (0 == choice) {
            LoginHandler.openLoginScreen();
        } else {
            GameEngine.exit();
        }
        return true;
    }
}
