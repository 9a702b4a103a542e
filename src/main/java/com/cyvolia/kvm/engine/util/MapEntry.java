package com.cyvolia.kvm.engine.util;

/**
 * One key and value pair of an int-keyed map.
 */
interface MapEntry {

	public int getKey();

	public Object getValue();
}
