package com.cyvolia.kvm.engine.asset;

/**
 * The private constructor means only this class can create instances.
 */
final class PngcEntry {
	int width;
	int height;
	byte format;
	int size;
	boolean loaded = false;

	private PngcEntry() {	}

	PngcEntry(byte marker) {
		this();
	}
}
