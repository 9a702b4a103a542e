/*
 * The default parser: it reads exactly the payload length from the stream into a Packet and hands
 * it to the handler on the reader thread.
 */
package com.cyvolia.kvm.engine.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PacketReader implements PacketParser {
	private PacketHandler handler = null;
	
	public PacketReader(PacketHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void parse(DataInputStream input, int type, int id, int dataLen) throws IOException {
		Packet packet;
		// An empty or negative length reads nothing and yields a Packet with null data.
		if (dataLen <= 0) {
			packet = new Packet(type, id, null);
			handler.onPacket(packet);
			return;
		}
		byte[] data;
		data = readData(input, dataLen);
		packet = new Packet(type, id, data);
		handler.onPacket(packet);
	}

	private static byte[] readData(DataInputStream input, int dataLen) throws IOException {
		// Reads in chunks of at most 8192 bytes; readFully blocks until each chunk arrives or
		// throws EOFException.
		int chunk = Math.min(dataLen, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = dataLen;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			input.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
