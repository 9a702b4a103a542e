/*
 * Reads big-endian values from an in-memory byte array through one cursor that every read method
 * advances, so values must be read in the order they were written. getPosition and setPosition
 * expose that cursor for seeking. Strings are an unsigned 16-bit byte count followed by one- to
 * three-byte encoded chars. Reading past the end raises an index-out-of-bounds exception, and
 * close drops the array so later reads fail.
 */
package com.cyvolia.io.impl;

import com.cyvolia.io.DataReader;

public class ByteArrayDataReader implements DataReader {

	private byte[] buffer = null;
	private int position = 0;
	/**
	 * When set, each read echoes its value to standard error.
	 */
	boolean debug = false;
	
	public ByteArrayDataReader(final byte[] buf) {
		this.buffer = buf;
		this.position = 0;
	}

	@Override
	public final byte readByte() {
		byte result = buffer[position++];
		if (debug)
			System.err.println("readByte=" + result);	
		return result;
		
	}
	
	public final void setPosition(final int pos) {
		position = pos; 
	}
	
	@Override
	public final void readBytes(final byte[] values) {		
		System.arraycopy(buffer, position, values, 0, values.length);
		position += values.length;
	}

	@Override
	public final short readShort() {
		// High byte first, each masked with 0xFF to stop sign extension: FF FE gives 0xFF00 + 0xFE
		// = 0xFFFE, which is -2 as a short.
		short v1 = (short) (((short)buffer[position++] & 0xFF) << 8);
		short v2 = (short) (((short)buffer[position++] & 0xFF) << 0);
		short result =(short)(v1 + v2);
		if (debug)
			System.err.println("readShort=" + result);
		return result;
	}

	@Override
	public final  int readInt() {
		// Same big-endian order over four bytes, e.g. 00 00 01 02 gives 258.
		int ch1 = (buffer[position++] & 0xFF);
		int ch2 = (buffer[position++] & 0xFF);
		int ch3 = (buffer[position++] & 0xFF);
		int ch4 = (buffer[position++] & 0xFF);
		int result = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
		if (debug)
			System.err.println("readInt=" + result);
		return result;
	}
	
	@Override
	public final  long readLong() {
		// Bytes are stored as longs before shifting, because an int shifted by 32 or more would
		// wrap the shift distance.
		long readBuffer[] = new long[8];
        for (int i = 0; i < 8; i++) {
            readBuffer[i] = (0xff & buffer[position+i]);
        }
        position += 8;
        long result = (readBuffer[0] << 56) + (readBuffer[1] << 48)
                + (readBuffer[2] << 40) + (readBuffer[3] << 32)
                + (readBuffer[4] << 24) + (readBuffer[5] << 16)
                + (readBuffer[6] << 8) + (readBuffer[7] << 0);
        if (debug)
			System.err.println("readLong=" + result);
        return result;
	}
	
	@Override
	public final  boolean readBoolean() {
		
		// Only a byte equal to 1 is true; 0, 2 or any other value reads as false.
		boolean result = (readByte()==1)?true:false;
		
		if (debug)
			System.err.println("readBoolean=" + result);
		return result;
	}
	
	
	@Override
	public final  String readString() {
		// The prefix is masked to 0..65535 so lengths above 32767 are not negative; it counts
		// bytes, not chars.
		int utflen = this.readShort() & 0xFFFF;

		byte[] str = new byte[utflen];
		char[] chr = new char[utflen];
		
		System.arraycopy(buffer, position, str, 0, utflen);
		position += utflen;
		

		int count = 0;
		int strlen = 0;

		int c, char2, char3;
		// Fast path that copies leading ASCII bytes straight to chars and stops at the first byte
		// above 127.
		while (count < utflen) {
			c = (int) str[count] & 0xff;
			if (c > 127) {
				break;
			}
			count++;
			chr[strlen++] = (char) c;
		}

		while (count < utflen) {
			c = (int) str[count] & 0xff;
			// The top four bits of the lead byte choose the sequence length: 0-7 one byte, 12-13
			// two bytes, 14 three bytes.
			switch (c >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				/* 0xxxxxxx */
				count++;
				chr[strlen++] = (char) c;
				break;
			case 12:
			case 13:
				/* 110x xxxx 10xx xxxx */
				count += 2;
				// Malformed or truncated sequences are only reported on standard output; decoding
				// goes on.
				if (count > utflen) {
					System.out
					.println("malformed input: partial character at end");
				}
				char2 = (int) str[count - 1];
				if ((char2 & 0xC0) != 0x80) {
					System.out.println("malformed input around byte " + count);
				}
				// E.g. C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
				chr[strlen++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
				break;
			case 14:
				/* 1110 xxxx 10xx xxxx 10xx xxxx */
				count += 3;
				if (count > utflen) {
					System.out
					.println("malformed input: partial character at end");
				}
				char2 = (int) str[count - 2];
				char3 = (int) str[count - 1];
				if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
					System.out.println("malformed input around byte "
							+ (count - 1));
				}
				chr[strlen++] = (char) (((c & 0x0F) << 12)
						| ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
				break;
			default:
				/* 10xx xxxx, 1111 xxxx */
				System.out.println("malformed input around byte " + count);
				// skip the invalid byte so the loop advances
				count++;
			}
		}
		// The number of chars produced may be less than utflen
		String result = new String(chr, 0, strlen);
		if (debug)
			System.err.println("readUTF=" + result);
		
		return result;
	}

	@Override
	public final void close() {
		buffer = null;
	}
	
	public final int getPosition() {
		return position;
	}

}
