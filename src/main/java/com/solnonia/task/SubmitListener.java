/*
 * Attached to a task row's button label: a press runs the owning row's submit(), which hides the
 * task window and sends the row's request.
 */
package com.solnonia.task;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 提交按钮监听 */
final class SubmitListener extends PartListenerAdapter {

    final TaskRow owner;

    SubmitListener(TaskRow row) {
        super();
        this.owner = row;
    }

    @Override
    public final void onPress(Container item, TouchEvent event) {
        this.owner.submit();
    }
}
