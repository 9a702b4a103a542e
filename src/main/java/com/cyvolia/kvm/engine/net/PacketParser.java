package com.cyvolia.kvm.engine.net;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 消息解析器，从数据流中读取消息的各个字段
 */
public interface PacketParser {

	/**
	 * 从数据流中读取消息。
	 * 
	 * @param input
	 *            数据输入流
	 * @param type
	 *            消息类型
	 * @param id
	 *            消息编号
	 * @param dataLen
	 *            数据的长度
	 */
	void parse(DataInputStream input, int type, int id, int dataLen) throws IOException;
}
