/*
 * Turns network errors into a retry-or-exit prompt. Incoming packets are ignored, and only error
 * code 2 opens a dialog with a fixed message and two button labels. The player's answer goes to
 * ConnectionRetryListener.
 */
package com.solnonia.login;

import com.solnonia.session.GameManager;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.PacketHandler;

final class ConnectionErrorHandler implements PacketHandler {
    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onError(Exception exception, int errorCode, int detail, String message) {
        // Any other error code drops through the switch with no effect.
        switch (errorCode) {
            case 2:
                GameManager.mainMenu.showOptions(
                        "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e.",
                        "\u91cd\u8bd5",
                        "\u9000\u51fa",
                        new ConnectionRetryListener(this));
                break;
        }
    }
}
