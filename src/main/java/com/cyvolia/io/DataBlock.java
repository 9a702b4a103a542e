package com.cyvolia.io;

/**
 * Growable block of big-endian data, written field by field and taken out whole.
 */
public interface DataBlock {

	public void writeShort(int value);

	public void writeInt(int value);

	public void writeBoolean(boolean value);

	public void writeString(String value);

	public byte[] encode();

	public void clear();
}
