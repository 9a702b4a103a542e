/*
 * Holds an id, version, format byte, size and loaded flag; the marker argument is unused.
 */
package com.cyvolia.kvm.engine.asset;

final class PngcEntry {
	int id;
	int version;
	byte format;
	int size;
	boolean loaded = false;

	private PngcEntry() {	}

	PngcEntry(byte marker) {
		this();
	}
}
