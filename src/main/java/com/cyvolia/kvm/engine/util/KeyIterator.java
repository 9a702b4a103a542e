/*
 * Iterates an IntHashMap with next returning the entry node itself, which is read through MapEntry
 * for its key and value.
 */
package com.cyvolia.kvm.engine.util;

final class KeyIterator extends HashIterator {
	
	final IntHashMap map2;
	
	private KeyIterator(IntHashMap m) {
		super(m);
		this.map2 = m;
	}
	
	KeyIterator(IntHashMap intHashMap, byte marker) {
		this(intHashMap);
	}
	
	@Override
	public final Object next() {
		return nextNode();
	}
}
