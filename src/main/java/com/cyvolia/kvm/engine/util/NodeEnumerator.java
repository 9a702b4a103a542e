/*
 * Walks a LinkedIntMap's circular before/after list from the node after head until it is back at
 * head, returning nodes rather than values. Only nextElement is fail-fast: it throws when the
 * map's modCount differs from the value taken at construction.
 */
package com.cyvolia.kvm.engine.util;

import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

final class NodeEnumerator implements Enumeration {
	final LinkedIntMap map;
	MapNode header = null;
	MapNode next = null;
	MapNode lastReturned = null;

	/*
	 * Map modification count when the enumeration started
	 */
	int expectedModCount;

	public NodeEnumerator(LinkedIntMap owner, MapNode head) {
		map = owner;
		header = null;
		next = null;
		lastReturned = null;
		expectedModCount = map.modCount;
		header = head;
		next = head.after;
	}

	@Override
	public final boolean hasMoreElements() {
		return next != header;
	}

	@Override
	public final Object nextElement() {
		if (map.modCount != expectedModCount)
			throw new ConcurrentModificationException();
		else if (next == header)
			throw new NoSuchElementException();
		MapNode m = next;
		next = m.after;
		lastReturned = m;
		return m;
	}
}
