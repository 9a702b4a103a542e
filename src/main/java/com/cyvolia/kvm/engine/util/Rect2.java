/*
 * Four mutable integer edges; clear sets all of them to zero.
 */
package com.cyvolia.kvm.engine.util;

public final class Rect2 {
	public int left;
	public int top;
	public int right;
	public int bottom;
	
	public final void clear() {
		left = 0; top = 0; right = 0; bottom = 0;
	}
}
