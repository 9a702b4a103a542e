/*
 * Receives parsed packets and connection errors from Connection and its threads.
 */
package com.cyvolia.kvm.engine.net;

public interface PacketHandler {
	
	/**
	 * 有新的数据包到达。
	 */
	void onPacket(Packet packet);

	void onError(Exception e, int errorMode, int errorId, String message);
}
