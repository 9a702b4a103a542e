/*
 * Confirm-dialog listener for accepting a paid quest: Yes sends packet 6020 through
 * TaskPage.requestTaskList, and No or dismissing do nothing.
 */
package com.solnonia.quest;

import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;

/**
 * 任务面板扣费确认框的监听器：确认后发送 6020
 */
final class TaskPageListener implements ConfirmListener {
    final TaskPage owner;

    TaskPageListener(TaskPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onYes(ConfirmDialog dialog) {
        TaskPage.requestTaskList();
    }

    @Override
    public final void onNo() {
    }

    @Override
    public final void onDismiss() {
    }
}
