/*
 * Receiver for back-key, key-press, touch down/move/up and drawing-message events; onBackKey
 * reports whether it handled the key.
 */
package com.cyvolia.kvm.platform;

/**
 * 输入事件监听器
 */
public interface InputListener {

    boolean onBackKey(int keyCode);

    void onKeyPress(int keyEvent);

    void onTouchDown(int x, int y);

    void onTouchMove(int x, int y);

    void onTouchUp(int x, int y);

    void onMessage(Graphics g, int message);

}
