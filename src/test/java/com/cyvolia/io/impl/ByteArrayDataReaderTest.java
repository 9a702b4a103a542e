/*
 * Checks that ByteArrayDataReader reads a writeUTF string of 40000 bytes, a length past the signed
 * 16-bit limit of 32767, and stays aligned afterwards.
 */
package com.cyvolia.io.impl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class ByteArrayDataReaderTest {

	@Test
	public void readsAStringLongerThan32767Bytes() throws Exception {
		char[] text = new char[40000];
		Arrays.fill(text, 'a');
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(new String(text));
		// Reading 7 back proves exactly the two length bytes plus 40000 were consumed.
		out.writeInt(7);
		ByteArrayDataReader reader = new ByteArrayDataReader(bytes.toByteArray());
		assertEquals(new String(text), reader.readString());
		assertEquals(7, reader.readInt());
	}
}
