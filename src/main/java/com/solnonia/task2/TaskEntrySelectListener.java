package com.solnonia.task2;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * Attached to an entry's status label. The label's parent is the entry being selected.
 */
final class TaskEntrySelectListener extends PartListenerAdapter
{
	TaskEntrySelectListener(TaskEntry owner) {
		super();
		this.owner = owner;
	}

	final TaskEntry owner;

	@Override
	public final void onPress(Container source, TouchEvent event) {
		// Get the task entry containing the pressed label
		TaskEntry entry = (TaskEntry) source.getParent();

		// Get task list
		TaskListScreen taskList = MapScene.instance.taskWindow.statsPanel.currentItem;

		// Mark this entry as selected
		taskList.selected = entry;

		// Submit task
		TaskEntry target = this.owner;
		target.submit();
	}
}
