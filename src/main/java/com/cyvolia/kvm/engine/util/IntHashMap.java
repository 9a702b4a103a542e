/*
 * Maps int keys to objects by separate chaining in a power-of-two bucket array. Keys are bit-mixed
 * and masked to a bucket, and new entries go to the head of the chain. The array doubles once size
 * passes three quarters of its length. The package's iterators read buckets and size directly.
 */
package com.cyvolia.kvm.engine.util;

import java.util.Iterator;

/**
 * Integer-Object map.
 */
public class IntHashMap {
	transient IntMapEntry[] buckets;
	transient int size;
	
	private final float loadFactor;
	private int threshold;
	private int bucketMask;
	
	private static final int DEF_SIZE = 16;
	
	public IntHashMap() {
		this.buckets = new IntMapEntry[DEF_SIZE];
		this.loadFactor = 0.75f;
		this.threshold = (int) (this.buckets.length * this.loadFactor);
		this.bucketMask = this.buckets.length - 1;
	}
	
	public IntHashMap(int capacity) {
		this(capacity, (byte) 0);
	}
	
	private IntHashMap(int capacity, byte marker) {
		if (capacity < 0) {
			throw new IllegalArgumentException(
					"Illegal initial capacity: " + capacity);
		}
		// Rounds capacity up to a power of two so the mask works: 20 gives 32 buckets and
		// threshold 24, and 0 gives one bucket and threshold 0.
		int c = 1;
		while (c < capacity) {
			c <<= 1;
		}
		this.buckets = new IntMapEntry[c];
		this.bucketMask = this.buckets.length - 1;
		this.loadFactor = 0.75f;
		this.threshold = (int) (this.buckets.length * this.loadFactor);
	}
	
	private int indexFor(final int h) {
		int h0 = h;
		// Folds high bits into low ones before masking, so high key bits still affect the bucket.
		h0 ^= (h0 >>> 20) ^ (h0 >>> 12);
		return (h0 ^ (h0 >>> 7) ^ (h0 >>> 4)) & this.bucketMask;
	}
	
	public final int count() {
		return this.size;
	}
	
	/**
	 * Returns null both for a missing key and for a key mapped to null.
	 */
	public Object get(int k) {
		IntMapEntry e = this.buckets[indexFor(k)];
		while (e != null) {
			if (e.key == k) {
				return e.value;
			}
			e = e.next;
		}
		return null;
	}
	
	public final Object put(int key, Object value) {
		int index = indexFor(key);
		IntMapEntry e = this.buckets[index];
		while (e != null) {
			if (e.key == key) {
				Object oldval = e.value;
				e.value = value;
				return oldval;
			}
			e = e.next;
		}
		this.buckets[index] = new IntMapEntry(key, value, this.buckets[index]);
		// size is compared before its increment: with 16 buckets and threshold 12, the 13th new
		// key doubles the table to 32 buckets with threshold 24.
		if (this.size++ >= this.threshold) {
			int newlen = this.buckets.length << 1;
			IntMapEntry[] nexv = new IntMapEntry[newlen];
			// Set before rehashing because indexFor reads it; the nodes are reused and pushed onto
			// the heads of their new buckets.
			this.bucketMask = newlen - 1;
			for (int i = this.buckets.length; --i >= 0;) {
				e = this.buckets[i];
				while (e != null) {
					IntMapEntry n = e.next;
					index = indexFor(e.key);
					e.next = nexv[index];
					nexv[index] = e;
					e = n;
				}
			}
			this.buckets = nexv;
			this.threshold = (int) (newlen * this.loadFactor);
		}
		return null;
	}
	
	public final Object remove(int key) {
		int index = indexFor(key);
		IntMapEntry e = this.buckets[index];
		if (e == null)
			return null;
		if (e.key == key) {
			this.buckets[index] = e.next;
			this.size--;
			return e.value;
		}
		for (IntMapEntry te; (te = e.next) != null; e = te) {
			if (te.key == key) {
				e.next = te.next;
				this.size--;
				return te.value;
			}
		}
		return null;
	}
	
	public final void clear() {
		IntMapEntry[] a = this.buckets;
		for (int i = 0, n = a.length; i < n; ++i) {
			a[i] = null;
		}
		this.size = 0;
	}
	
	public final Iterator iterator() {
		return new ValueIterator(this, (byte) 0);
	}
	
	@Override
	public String toString() {

		Iterator it = new KeyIterator(this, (byte) 0);
		if (it.hasNext()) {
			StringBuilder sb = new StringBuilder();
			sb.append('{');
			for (;;) {
				MapEntry e = (MapEntry) it.next();
				int k = e.getKey();
				Object value = e.getValue();
				sb.append(k);
				sb.append('=');
				// A value that is this map prints as a marker instead of recursing.
				value = (value == this ? "(this Map)" : value);
				sb.append(value);
				if (!it.hasNext())
					break;
				sb.append(", ");
			}
			sb.append('}');
			return sb.toString();
		}

		return "{}";
	}
}
