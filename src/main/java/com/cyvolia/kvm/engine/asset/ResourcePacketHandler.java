/*
 * Serves as both the parser and the handler for the resource download connection. parse branches
 * on the packet code k. Code 3001 reads l bytes and passes them to ResourceStore.loadRecords,
 * codes 3002 and 3004 read ten bytes into header, and 3003 or any other code reads nothing.
 * onPacket ignores its packet, and errors go to the handler given to the constructor.
 */
package com.cyvolia.kvm.engine.asset;

import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.net.PacketHandler;
import com.cyvolia.kvm.engine.net.PacketParser;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 资源包处理器
 */
public final class ResourcePacketHandler implements PacketHandler, PacketParser {

	/**
	 * This shared buffer is overwritten by every 3002 or 3004 packet.
	 */
	byte[] header = new byte[10];
	PacketHandler delegate = null;

	public ResourcePacketHandler(PacketHandler handler) {
		delegate = handler;
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.net.PacketHandler#onPacket(com.cyvolia.kvm.engine.net.Packet)
	 */
	@Override
	public final void onPacket(Packet packet) {
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.net.PacketParser#parse(java.io.DataInputStream, int, int, int)
	 */
	@Override
	public final void parse(DataInputStream stream, int j, int k, int l) throws IOException {
		if(k == 3003) {
			// 3003 不做处理
		}
		else if(k == 3004) {
			stream.readFully(this.header);
		}
        else if(k == 3002)
        {
        	stream.readFully(this.header);
        }
        else if(k == 3001)
		{
			// A negative length is rejected before any array is allocated.
			if(l < 0)
				throw new IOException("invalid packet length: " + l);
			byte[] data = new byte[l];
			stream.readFully(data);
			ResourceStore.loadRecords(new Packet(j, k, data));
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.net.PacketHandler#onError(java.lang.Exception, int, int, java.lang.String)
	 */
	@Override
	public final void onError(Exception e, int i, int j, String msg) {
		// The handler passed at construction receives every error unchanged.
		delegate.onError(e, i, j, msg);
	}

}
