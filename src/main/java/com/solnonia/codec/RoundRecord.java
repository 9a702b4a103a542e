/*
 * Holds one mix step as a kind byte and its Header entries, which RecordScreen lays out as one
 * row.
 */
package com.solnonia.codec;

import com.solnonia.ui.TextFormatter;

final class RoundRecord {

	@Override
	public final String toString() {
		return TextFormatter.dumpFields(this, false);
	}

	public RoundRecord() {
	}

	byte kind;

	Header[] entries;

}
