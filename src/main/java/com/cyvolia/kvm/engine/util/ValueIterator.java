/*
 * Iterates an IntHashMap bucket by bucket, returning each entry's value instead of the entry.
 */
package com.cyvolia.kvm.engine.util;

final class ValueIterator extends HashIterator {
	
	final IntHashMap map3;
	
	private ValueIterator(IntHashMap m) {
		super(m);
		this.map3 = m;
	}
	
	ValueIterator(IntHashMap m, byte marker) {
		this(m);
	}
	
	@Override
	public Object next() {
		return nextNode().value;
	}
}
