/*
 * Handles a press on a whole task row. It records the pressed row as the task list's selection,
 * then submits the entry this listener belongs to.
 */
package com.solnonia.task2;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class TaskEntryTapListener extends PartListenerAdapter
{
	TaskEntryTapListener(TaskEntry owner) {
		super();
		this.owner = owner;
	}

	final TaskEntry owner;

	@Override
	public final void onPress(Container source, TouchEvent event) {
		// Get task list
		TaskListScreen taskList = MapScene.instance.taskWindow.statsPanel.currentItem;

		// Mark this task entry as selected
		taskList.selected = (TaskEntry) source;

		// Submit this task
		TaskEntry target = this.owner;
		// submit sends packet 8304 when the entry has an action; otherwise the entry handles the
		// press locally.
		target.submit();
	}
}
