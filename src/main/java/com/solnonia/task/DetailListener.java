/*
 * Forwards a press anywhere on a task row to that row's submit(), so tapping the row does the same
 * as tapping its action button.
 */
package com.solnonia.task;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 任务行点击监听 */
final class DetailListener extends PartListenerAdapter {

    final TaskRow owner;

    DetailListener(TaskRow row) {
        super();
        this.owner = row;
    }

    @Override
    public final void onPress(Container item, TouchEvent event) {
        this.owner.submit();
    }
}
