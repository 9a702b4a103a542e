/*
 * A result listener that hides the quiz panel and its dialog for any result code, then returns
 * true.
 */
package com.solnonia.mount;

import com.solnonia.connection.MapScene;
import com.solnonia.session.ResultListener;

/**
 * ResetCallback -- 弹窗结果回调.
 *
 * 触发时隐藏主菜单和边框遮罩.
 */
final class ResetCallback implements ResultListener {

    @Override
    public final boolean onResult(int resultCode) {
        MapScene.quizPanel.setVisible(false);
        MapScene.quizPanel.dialog.setVisible(false);
        return true;
    }
}
