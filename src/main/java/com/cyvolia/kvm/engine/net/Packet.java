/*
 * Holds an incoming message's payload, readable through ByteArrayDataReader, tagged with the type
 * and id from its header.
 */
package com.cyvolia.kvm.engine.net;

import com.cyvolia.io.impl.ByteArrayDataReader;

public final class Packet extends ByteArrayDataReader {
	int type;
	short id;

	public Packet(int messageType, int messageId, byte[] data) {
		super(data);
		this.type = messageType;
		this.id = (short) messageId;
	}

	public final short getId() {
		return id;
	}
}
