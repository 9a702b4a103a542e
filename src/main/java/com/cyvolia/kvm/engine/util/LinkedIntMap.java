package com.cyvolia.kvm.engine.util;

import java.util.Enumeration;

/**
 * Int-keyed hash map. A doubly linked chain through header keeps insertion order. accessOrder is
 * always false here, so get() and put() never reorder the chain.
 */
public class LinkedIntMap {
	/**
	 * The table, resized as necessary. Length MUST Always be a power of two.
	 */
	transient MapNode[] table;

	/**
	 * The number of key-value mappings contained in this map.
	 */
	transient int size;

	/**
	 * The next size value at which to resize.
	 */
	private transient int threshold;

	/**
	 * Mask value for indexing into the table (table length - 1).
	 */
	transient int mask;

	/**
	 * The number of times this map has been structurally modified. Used to
	 * make enumerators fail-fast.
	 */
	transient int modCount;

	/**
	 * Whether accessed entries are moved to the end of the chain.
	 */
	private final boolean accessOrder;

	/*
	 * MRU Chaining
	 */
	transient MapNode header;

	public LinkedIntMap() {
		this(16);
	}

	public LinkedIntMap(int capacity) {
		if (capacity <= 0)
			throw new IllegalArgumentException("Capacity: " + capacity);

		accessOrder = false;

		// Capacity below 4 becomes 4, and above 2^30 it is capped at 2^30. Anything else rounds up
		// to a power of two, e.g. 20 becomes 32, which gives threshold 24 (3/4) and mask 31.
		int c = capacity;
		if (c < 4)
			c = 4;

		int k;
		if (c > (1 << 30))
			k = 1 << 30;
		else {
			c--;
			c |= c >>> 1;
			c |= c >>> 2;
			c |= c >>> 4;
			c |= c >>> 8;
			c |= c >>> 16;
			k = c + 1;
		}
		table = new MapNode[k];
		threshold = (k >> 1) + (k >> 2);
		mask = k - 1;
		// create header
		header = new MapNode();
	}

	/*
	 * Add to end.
	 */
	private void moveToEnd(MapNode a) {
		a.before.after = a.after;
		a.after.before = a.before;
		MapNode b = header.before;
		a.after = header;
		a.before = b;
		header.before = a;
		b.after = a;
		modCount++;
	}

	public final Object removeKey(final int key) {
		final MapNode[] tab = table;
		// The low bits of the key index the table directly. The mask is non-negative, so negative
		// keys still land in range.
		final int val = key & mask;
		for (MapNode tmpe = tab[val], a = null; tmpe != null;) {
			if (key == tmpe.key) {
				// The hook runs before unlinking, while the node still holds its value.
				onEntryRemoved(tmpe.value);
				if (a == null)
					tab[val] = tmpe.next;
				else
					a.next = tmpe.next;
				modCount++;
				size--;
				tmpe.before.after = tmpe.after;
				tmpe.after.before = tmpe.before;
				tmpe.before = null;
				tmpe.after = null;
				Object oldvalue = tmpe.value;
				tmpe.value = null;
				return oldvalue;
			}
			tmpe = (a = tmpe).next;
		}
		return null;
	}

	protected void onEntryRemoved(Object obj) {
	}

	protected boolean shouldEvict() {
		return false;
	}

	public final Object put(final int key, Object value) {
		final MapNode[] tab = table;
		int index = key & mask;
		MapNode tmpe;
		Object oldvalue;
		for (tmpe = tab[index]; tmpe != null; tmpe = tmpe.next) {
			if (tmpe.key == key) {
				// Replace
				oldvalue = tmpe.value;
				tmpe.value = value;
				if (accessOrder)
					moveToEnd(tmpe);
				return oldvalue;
			}
		}

		modCount++;
		// size is compared before it is incremented. With 16 buckets and threshold 12, the 14th
		// new key triggers the doubling.
		if (size++ > threshold) {
			// resize
			MapNode tmpe2[] = table;
			int nexv = tmpe2.length;
			// At 2^30 buckets the table no longer grows and chains just lengthen.
			if (nexv != 1 << 30) {
				int newlen = nexv << 1;
				table = new MapNode[newlen];
				threshold = (newlen >> 1) + (newlen >> 2);
				mask = newlen - 1;
				int k = 0;
				for (int len = nexv; k < len; k++) {
					MapNode tme = null, tmpe3 = tmpe2[k];
					if (tmpe3 != null) {
						tme = tmpe3;
						int h = tme.key;
						// The bit equal to the old length picks the new bucket. With old length
						// 16, key 21 moves from bucket 5 to bucket 21.
						int type = h & nexv;
						table[k | type] = tme;
						MapNode stmpe = tme.next;
						MapNode b = null;
						while (stmpe != null) {
							MapNode d = stmpe;
							int dx = d.key & nexv;
							if (dx != type) {
								// bucket changes: link to the tail of the last
								// run in that bucket, or start it
								if (b == null)
									table[k | dx] = d;
								else
									b.next = d;
								b = tme;
								type = dx;
							}
							tme = d;
							stmpe = stmpe.next;
						}
						if (b != null)
							b.next = null;
					}
				}
				// The index was computed with the old mask and must be recomputed.
				index = key & mask;
			}
		}
		// eldest entry
		MapNode la = header.after;
		if (la != header) {
			int k = la.key;
			Object v = la.value;
			shouldEvict();
		}
		/* Create a new entry for the specified key-value pair */
		MapNode b = header.before;
		// The new node goes at the head of its bucket and at the tail of the chain, just before
		// header.
		MapNode e = new MapNode(key, value, table[index], header, b);
		table[index] = e;
		header.before = b.after = e;
		return null;
	}

	public final Object get(final int key) {
		final MapNode tmpe = table[mask & key];
		for (MapNode k = tmpe; k != null; k = k.next) {
			if (k.key == key) {
				// Move accessed item to end
				if (accessOrder)
					moveToEnd(k);
				return k.value;
			}
		}
		return null;
	}

	public final void clear() {
		if (size != 0) {
			MapNode tab[] = table;
			for (int i = 0, len = tab.length; i < len; i++) {
				MapNode tmpe = tab[i];
				while (tmpe != null) {
					int h = tmpe.key;
					onEntryRemoved(tmpe.value);
					// Detach
					tmpe.value = null;
					table[i] = null;
					tmpe = tmpe.next;
				}
			}
			modCount++;
			size = 0;
		}
		// Erase MRU chain
		MapNode z = header.after;
		while (z != header) {
			MapNode nexter = z.after; // next entry
			// Detach
			z.before = null;
			z.after = null;
			z = nexter;
		}
		// leave header
		header.after = header.before = header;
	}

	/**
	 * Returns the value of the oldest entry, or null when the map is empty.
	 */
	public final Object eldestValue() {
		MapNode e = header.after;
		return e != header ? e.value : null;
	}

	/*
	 * Removes the eldest entry; returns whether it held a value.
	 */
	public final boolean hasLiveEntry() {
		// The loop body returns on its first pass, so at most one entry is removed. A stored null
		// value also gives false.
		MapNode l = header.after;
		while (l != header) {
			int k = l.key;
			Object value = removeKey(k);
			if (value != null) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String toString() {

		// Walks the chain in insertion order and appends the entry count. A change to the map
		// during the walk throws ConcurrentModificationException.
		Enumeration it = new NodeEnumerator(this, header);
		if (!it.hasMoreElements()) {
			return "{}";
		}
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		int i = 0;
		for (;;) {
			MapNode e = (MapNode) it.nextElement();
			Object value = e.value;
			sb.append(e.key);
			sb.append('=');
			sb.append(value);
			i++;
			if (!it.hasMoreElements())
				break;
			sb.append(", ");
		}
		sb.append('}').append(" count=").append(i);
		return sb.toString();
	}
}
