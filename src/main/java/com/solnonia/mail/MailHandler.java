/*
 * Routes incoming mail packets by id to the single MailScreen: each id from 5000 to 5005 reaches
 * one screen handler, and the first five receive the packet cast to DataReader. The screen is
 * created lazily on first access and then reused, so protocol replies and UI calls always work on
 * the same mailbox state.
 */
package com.solnonia.mail;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.net.Packet;

// 协议处理
public final class MailHandler {
    private static MailScreen instance = null;

    /**
     * Creates the screen on the first call; later calls return the same object.
     */
    public static MailScreen getInstance() {
        if (instance == null) {
            instance = new MailScreen();
        }

        return instance;
    }

    public static boolean dispatch(Packet packet) {
        boolean valid = true;
        MailScreen widget = MailHandler.getInstance();
        switch (packet.getId()) {
            // 邮件列表
            case 5000: {
                widget.onMailList((DataReader) packet);

                break;
            }
            // 邮件详细列表
            case 5001: {
                widget.onMailDetail((DataReader) packet);
                break;
            }
            // 删除邮件
            case 5002: {
                widget.onDeleteResult((DataReader) packet);
                break;
            }
            // 发送邮件结果
            case 5003: {
                widget.onMailReceived((DataReader) packet);

                break;
            }
            // 邮箱需要刷新
            case 5004: {
                widget.onMailRead((DataReader) packet);
                break;
            }

            // 操作结果
            case 5005: {
                widget.onOperationResult(packet);
                break;
            }

            // Ids outside 5000–5005 are reported back as unhandled.
            default:
                valid = false;
                break;
        }
        return valid;
    }

}
