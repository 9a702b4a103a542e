/*
 * Reads bytes, numbers, booleans and strings in sequence from an underlying source, which close
 * releases.
 */
package com.cyvolia.io;

public interface DataReader {
	
	public byte readByte();
	
	public void readBytes(final byte[] buffer);
	
	public short readShort();
	
	public int readInt();
	
	public long readLong();
		
	public boolean readBoolean();
	
	public String readString();
	
	public void close();	
}
