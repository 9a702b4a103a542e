/*
 * Builds one outgoing message. The constructor writes a 4-byte length placeholder, a protocol byte
 * and a 2-byte id, and the caller appends the payload. encode fills in the length and checks the
 * bytes for the trailer sequence.
 */
package com.cyvolia.kvm.engine.net;

import com.cyvolia.io.impl.ByteArrayDataWriter;
import com.cyvolia.kvm.platform.GameEngine;

public final class OutgoingMessage extends ByteArrayDataWriter {
	
	public static int defaultSize = 128;
	static final byte[] trailer = new byte[] {47, 32, 72, 84, 84, 80, 47, 49, 46, 49, 13, 10, 13, 10};
	private int type;
	private short id;
	
	public OutgoingMessage(int messageType) {
		this(2, messageType, defaultSize);
	}
	
	public OutgoingMessage(int protocol, int messageType, int defaultSize) {
		super(defaultSize);
		this.type = protocol;
		this.id = (short) messageType;
		this.writeInt(0);
		this.writeByte(this.type);
		this.writeShort(this.id);
	}
	
	@Override
	public final byte[] encode() {
		byte[] data = super.encode();
		// The length counts everything after the 4-byte field: a 3-byte payload gives 10 bytes in
		// all and a length of 6, written big-endian.
		int length = data.length - 4;
		data[0] = (byte) (length >>> 24 & 0xff);
		data[1] = (byte) (length >>> 16 & 0xff);
		data[2] = (byte) (length >>> 8 & 0xff);
		data[3] = (byte) (length >>> 0 & 0xff);
		int pos = 0;
		boolean found = false;
		// 从第一个与 trailer 首字节相同的位置起，检查其后是否为完整的 trailer 序列
		if (trailer.length > 0) {
			// Only the first byte equal to the trailer's first byte is examined; the loop breaks
			// there whether or not the rest matches.
			while (pos < data.length) {
				if ((byte) (data[pos] & 255) == (byte) (trailer[0] & 255)) {
					++pos;
					int matched = 1;

					for (int j = 1; j < trailer.length && pos < data.length; ++j) {
						byte actual = (byte) (data[pos++] & 255);
						byte expected = (byte) (trailer[j] & 255);
						if (actual != expected) {
							break;
						}

						++matched;
					}

					if (trailer.length == matched) {
						found = true;
					}
					break;
				}

				++pos;
			}
		}

		if (found) {
			GameEngine.showAlert("出现异常", "请马上联系管理员xyz:" + this.id + "," + this.type);
		}

		return data;
	}
	
	public final byte getType() {
		return (byte) this.type;
	}
	
	public final short getId() {
		return this.id;
	}
	
}
