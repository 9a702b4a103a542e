/*
 * Makes the pressed holder the selected item and calls refresh, which shows that holder's cached
 * entries again or requests them.
 */
package com.solnonia.task;

import com.solnonia.task.reward.RewardHolder;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class TaskSelectListener extends PartListenerAdapter {
    final TaskListPanel owner;

    TaskSelectListener(TaskListPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onPress(Container container, TouchEvent event) {
        this.owner.selectedItem = (RewardHolder) container;
        this.owner.refresh();
    }
}
