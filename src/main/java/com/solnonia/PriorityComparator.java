/*
 * Orders entries by priority, returning -1 when the first is lower and 0 otherwise.
 */
package com.solnonia;

import java.util.Comparator;

final class PriorityComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		MessageEntry entry1 = (MessageEntry) object1;
		MessageEntry entry2 = (MessageEntry) object2;
	    return (entry1.priority < entry2.priority ? -1: 0);
	}
}
