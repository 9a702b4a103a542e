/*
 * Node of LinkedIntMap, chained by next within a bucket and by before/after in a circular list.
 * The no-argument node is the sentinel and is linked to itself.
 */
package com.cyvolia.kvm.engine.util;

final class MapNode {

	final int key;
	Object value;
	MapNode next;

	/*
	 * MRU node
	 */
	MapNode after;
	MapNode before;

	/**
	 * Creates a chain header.
	 */
	MapNode() {
		key = -1;
		after = before = this;
	}

	MapNode(int h, Object v, MapNode n, MapNode x, MapNode y) {
		value = v;
		key = h;
		next = n;
		before = y;
		after = x;
	}

	@Override
	public final String toString() {
		return "[" + key + "=" + value + "]";
	}
}
