/*
 * Walks an IntHashMap's bucket array in index order and each chain in link order. It finds the
 * next entry ahead of time, so hasNext is just a null check. Subclasses decide what next returns.
 */
package com.cyvolia.kvm.engine.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class HashIterator implements Iterator {
	final IntHashMap map;
	private IntMapEntry lastReturned;
	/**
	 * Index of the next bucket to scan, already one past the bucket that holds nextEntry.
	 */
	private int index;
	private IntMapEntry nextEntry;
	
	HashIterator(IntHashMap map1) {
		this.lastReturned = null;
		this.index = 0;
		this.nextEntry = null;
		this.map = map1;
		if (map1.size > 0) {
			IntMapEntry[] buckets = map1.buckets;
			while (this.index < buckets.length
					&& (this.nextEntry = buckets[this.index++]) == null) {
				// empty
			}
		}
	}
	
	@Override
	public final boolean hasNext() {
		return this.nextEntry != null;
	}
	
	final IntMapEntry nextNode() {
		IntMapEntry intMapEntry = this.nextEntry;
		if (intMapEntry == null) {
			throw new NoSuchElementException();
		}
		this.nextEntry = intMapEntry.next;
		if (this.nextEntry == null) {
			IntMapEntry[] buckets = this.map.buckets;
			while (this.index < buckets.length
					&& (this.nextEntry = buckets[this.index++]) == null) {
				// empty
			}
		}
		this.lastReturned = intMapEntry;
		return intMapEntry;
	}
	
	@Override
	public void remove() {
		if (this.lastReturned == null) {
			throw new IllegalStateException();
		}
		int key = this.lastReturned.key;
		// Cleared first, so a second remove before another next throws IllegalStateException.
		this.lastReturned = null;
		this.map.remove(key);
	}
}
