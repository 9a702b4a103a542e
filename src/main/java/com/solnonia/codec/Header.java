/*
 * Plain holder for a type byte, a flags byte and an int start and length, printed through
 * TextFormatter.dumpFields.
 */
package com.solnonia.codec;

import com.solnonia.ui.TextFormatter;

final class Header {
	byte type;
	
	byte flags;
	
	int start;
	
	int length;

	@Override
	public final String toString() {
		return TextFormatter.dumpFields(this, false);
	}
}
