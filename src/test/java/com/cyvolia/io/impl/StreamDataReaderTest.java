/*
 * Checks that StreamDataReader.readBytes fills its whole buffer even when the underlying stream
 * returns only one byte per read call.
 */
package com.cyvolia.io.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

import org.junit.Test;

public class StreamDataReaderTest {

	/** A stream that hands out one byte per read, as slow or chunked streams may. */
	static InputStream trickle(byte[] data) {
		// Caps every bulk read at one byte, so a reader relying on a single read would get only
		// the first byte.
		return new FilterInputStream(new ByteArrayInputStream(data)) {
			@Override
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	@Test
	public void readBytesFillsTheWholeBufferFromAShortReadingStream() {
		StreamDataReader reader = new StreamDataReader(new DataInputStream(trickle(new byte[] {1, 2, 3, 4, 0, 9})));
		byte[] buffer = new byte[4];
		reader.readBytes(buffer);
		assertArrayEquals(new byte[] {1, 2, 3, 4}, buffer);
		// The remaining bytes 0 and 9 read as the short 9, proving exactly four bytes were taken.
		assertEquals(9, reader.readShort());
	}
}
