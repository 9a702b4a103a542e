/*
 * Holds a kind byte and two int values, printed through TextFormatter.dumpFields.
 */
package com.solnonia.codec;

import com.solnonia.ui.TextFormatter;

class Record {
	byte kind;
	
	int first;
	
	int second;

	@Override
	public String toString() {
		return TextFormatter.dumpFields(this, false);
	}
}
