/*
 * Bucket-chain node of IntHashMap: a fixed int key, a replaceable value, and a link to the next
 * node in the same bucket.
 */
package com.cyvolia.kvm.engine.util;

final class IntMapEntry implements MapEntry {
	final int key;
	Object value;
	IntMapEntry next;
	
	public IntMapEntry(int k, Object v, IntMapEntry n) {
		this.key = k;
		this.value = v;
		this.next = n;
	}
	
	@Override
	public final int getKey() {
		return this.key;
	}
	
	@Override
	public final Object getValue() {
		return this.value;
	}
}
