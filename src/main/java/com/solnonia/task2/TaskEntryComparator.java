/*
 * Sorts task entries in ascending sortOrder. TaskListScreen creates it with the two-argument
 * constructor and uses it in Collections.sort after each list packet. The byte argument is
 * ignored.
 */
package com.solnonia.task2;

import java.util.Comparator;

final class TaskEntryComparator implements Comparator
{
	private TaskEntryComparator(TaskListScreen owner)
	{
		super();
		this.owner = owner;
	}

	final TaskListScreen owner;

	TaskEntryComparator(TaskListScreen owner, byte unused)
	{
		this(owner);
	}

	@Override
	public final int compare(Object first, Object second) {
		// Cast objects to TaskEntry
		TaskEntry firstEntry = (TaskEntry) first;
		TaskEntry secondEntry = (TaskEntry) second;

		// Compare entries by their sort order
		if (firstEntry.sortOrder > secondEntry.sortOrder) {
			return 1;
		} else if (firstEntry.sortOrder < secondEntry.sortOrder) {
			return -1;
		} else {
			// Entries with equal sortOrder return 0, so they keep their packet order, because
			// Collections.sort is stable.
			return 0;
		}
	}
}
