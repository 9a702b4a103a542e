/*
 * Adapts a DataInputStream to DataReader by passing each read to the matching stream method, so
 * the byte layout is DataInputStream's: big-endian numbers and readUTF strings. Any failure,
 * including end of stream, is rethrown wrapped in a RuntimeException, so callers handle no
 * IOException. close ignores errors from the stream and clears the reference, so a second close
 * does nothing and reads after close fail.
 */
package com.cyvolia.io.impl;

import com.cyvolia.io.DataReader;

import java.io.DataInputStream;

public final class StreamDataReader implements DataReader {

	private DataInputStream stream = null;
	boolean debug = false;
	
	public StreamDataReader(DataInputStream dataStream) {
		this.stream = dataStream;
	}

	@Override
	public final byte readByte() {
		byte result = 0;
		try {
			result = stream.readByte();
			if (debug)
				System.err.println("readByte=" + result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
	
	@Override
	public final void readBytes(byte[] buffer) {
		try {
			// readFully blocks until the whole buffer is filled, or throws at end of stream.
			stream.readFully(buffer);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final short readShort() {
		short result =0;
		try {
			result = stream.readShort();			
			if (debug)
				System.err.println("readShort=" + result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	@Override
	public final  int readInt() {
		int result = 0;
		try {
			result = stream.readInt();
			if (debug)
				System.err.println("readInt=" + result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
	
	@Override
	public final  long readLong() {
		long result = 0;
		try {
			result = stream.readLong();
			if (debug)
				System.err.println("readLong=" + result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
	
	@Override
	public final  boolean readBoolean() {
		boolean result = false;
		try {
			result = stream.readBoolean();
			if (debug)
				System.err.println("readBoolean=" + result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}
	
	
	@Override
	public final  String readString() {
		String result = null;
		try {
			// readUTF expects a two-byte length followed by that many modified UTF-8 bytes.
			result = stream.readUTF();
			if (debug)
				System.err.println("readUTF=" + result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	@Override
	public final void close() {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stream = null;
	}

}
