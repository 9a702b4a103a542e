/*
 * Callback that DialogBox calls when it accepts an action-1 touch.
 */
package com.solnonia.ui;

public interface ClickListener {
    /**
     * 当用户点击对话框时触发
     */
    void onClick();
}
