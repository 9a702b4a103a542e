/*
 * Holds a version byte and an array of Record entries, printed through dumpFields.
 */
package com.solnonia.codec;

import com.solnonia.ui.TextFormatter;

final class SocketInfo {
	byte version;
	
	Record[] records;

	@Override
	public final String toString() {
		return TextFormatter.dumpFields(this, false);
	}
}
