/*
 * Routes quiz packets by id into the map scene's quiz panel and the shared
 * ActivityState.quizActive flag. handlePacket returns false for ids other than 10000, 10001 and
 * 10003, so the caller can try another handler.
 */
package com.solnonia.mount;

import com.solnonia.connection.MapScene;
import com.solnonia.session.MessageBox;
import com.solnonia.ui.ActivityState;
import com.cyvolia.kvm.engine.net.Packet;

public final class QuizEventHandler {
    public static boolean handlePacket(Packet packet) {
        boolean handled = true;
        switch (packet.getId()) {
            case 10000:
                MapScene.quizPanel.loadQuiz(packet);
                break;

            case 10001:
                MapScene.quizPanel.showQuizResult(packet);
                break;

            case 10003:
                ActivityState.quizActive = packet.readBoolean();
                // The flag is stored first; the closing notice with ResetCallback appears only
                // when it turns off while the quiz panel is visible.
                if (!ActivityState.quizActive && MapScene.quizPanel.isVisible()) {
                    new MessageBox().showOk("\u7b54\u9898\u6d3b\u52a8\u7ed3\u675f\u4e86\uff0c\u8bf7\u4e0b\u6b21\u518d\u6765\u53c2\u4e0e!",
                        new ResetCallback());
                }
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }
}
