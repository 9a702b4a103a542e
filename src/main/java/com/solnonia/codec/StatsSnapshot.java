/*
 * A Record subclass adding a state byte; reset zeroes state and the inherited first and second
 * fields.
 */
package com.solnonia.codec;

import com.solnonia.ui.TextFormatter;

final class StatsSnapshot extends Record {

	byte state;

	public final void reset() {
		first = 0;
		second = 0;
		state = 0;
	}

	@Override
	public final String toString() {
		return TextFormatter.dumpFields(this, true);
	}

	public StatsSnapshot() {
	}
}
