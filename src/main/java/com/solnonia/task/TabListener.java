/*
 * Switches which task list the owning TaskScreen shows when one of its tabs is pressed.
 */
package com.solnonia.task;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/** 标签页切换监听 */
final class TabListener extends PartListenerAdapter {

    final TaskScreen owner;

    TabListener(TaskScreen screen) {
        super();
        this.owner = screen;
    }

    @Override
    public final void onPress(Container item, TouchEvent event) {
        TextPanel tab = (TextPanel) item;
        // buildTabs() stores each tab's index as its scroll offset, so 0 lays out accepted tasks
        // and 1 available tasks; any other offset does nothing.
        switch (tab.getScrollOffset()) {
            case 0:
                this.owner.layoutTasks(this.owner.acceptedTasks);
                break;
            case 1:
                this.owner.layoutTasks(this.owner.availableTasks);
                break;
        }
    }
}
