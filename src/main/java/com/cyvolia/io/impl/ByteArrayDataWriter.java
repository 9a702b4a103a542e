/*
 * Appends each write as big-endian bytes through a DataOutputStream wrapped around an in-memory
 * byte stream. encode returns a copy of all bytes written since the last clear, and clear empties
 * the buffer so the writer can be used again.
 */
package com.cyvolia.io.impl;

import com.cyvolia.io.DataBlock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Big-endian writer into a growing byte array; strings are a short length and modified UTF-8, as
 * ByteArrayDataReader reads them.
 */
public class ByteArrayDataWriter implements DataBlock {

	private final ByteArrayOutputStream buffer;
	private final DataOutputStream output;

	/**
	 * The size is only the starting capacity; the buffer grows as writes need it.
	 */
	public ByteArrayDataWriter(int size) {
		this.buffer = new ByteArrayOutputStream(size);
		this.output = new DataOutputStream(buffer);
	}

	public final void writeByte(int value) {
		try {
			output.writeByte(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void writeShort(int value) {
		try {
			output.writeShort(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void writeInt(int value) {
		try {
			output.writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void writeLong(long value) {
		try {
			output.writeLong(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void writeBoolean(boolean value) {
		// A boolean takes one byte: 1 for true, 0 for false.
		writeByte(value ? 1 : 0);
	}

	@Override
	public final void writeString(String value) {
		// writeUTF writes a two-byte length, then the modified UTF-8 bytes; "ab" becomes 00 02 61
		// 62. If the encoded form would exceed 65535 bytes, a UTFDataFormatException is thrown
		// before anything is written. It is printed here and the string is skipped.
		try {
			output.writeUTF(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the bytes written since the last clear; writeInt followed by writeShort gives 6.
	 */
	public final int size() {
		return buffer.size();
	}

	@Override
	public byte[] encode() {
		// Returns a new array on each call, so later writes do not change an array already
		// returned.
		return buffer.toByteArray();
	}

	@Override
	public final void clear() {
		// Sets the count back to zero but keeps the allocated capacity.
		buffer.reset();
	}
}
