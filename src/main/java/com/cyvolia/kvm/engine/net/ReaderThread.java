/*
 * Runs a loop on its own thread that reads each message header from the socket and passes the rest
 * of the stream to the connection's parser. Any stream failure ends the thread; end of stream and
 * socket errors also close the connection.
 */
package com.cyvolia.kvm.engine.net;

import com.cyvolia.kvm.platform.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.SocketException;

final class ReaderThread implements Runnable {
	private DataInputStream input;
	private String threadName;
	private Thread thread;
	private boolean running;
	final Connection connection;

	public ReaderThread(Connection connection, String messageQueueId) {
		this.input = null;
		this.threadName = null;
		this.thread = null;
		this.running = false;
		this.connection = connection;
		this.threadName = messageQueueId + " message reader thread";
	}

	public final void start() {
		if (!this.running) {
			this.running = true;
			this.thread = new Thread(this, this.threadName);
			this.thread.start();
		}
	}

	/**
	 * Closing the stream unblocks a pending readFully; running is cleared first so the resulting
	 * exception is not reported.
	 */
	public final void stop() {
		this.running = false;
		if (this.input != null) {
			try {
				this.input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void run() {
		try {
			this.input = new DataInputStream(this.connection.socket
							.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			connection.listener.onError(e, 1, 0, "读线程创建流失败!");
			if (this.connection.connected) {
				connection.reportError(e, 4, 0, "服务器强制关闭客户端连接");
				this.connection.close();
			}
			return;
		}
		byte[] bufInfo = new byte[7];
		while (this.running) {
			short id = 0;
			try {
				this.input.readFully(bufInfo);
				// 消息头：4 字节长度、1 字节类型、2 字节编号
				int length = ((bufInfo[3] & 0xff) << 0) + (((bufInfo[0] & 0xff) << 24)
						+ ((bufInfo[1] & 0xff) << 16) + ((bufInfo[2] & 0xff) << 8));
				byte messageProtocol = bufInfo[4];
				id = (short) (((bufInfo[5] & 0xff) << 8) + ((bufInfo[6] & 0xff) << 0));
				// The length field counts the type and id bytes, so a length of 10 leaves 7
				// payload bytes. The parser must consume exactly these, or the next header is read
				// from the wrong place.
				int msgLen = length - 3;
				Logger.log("read message type=" + messageProtocol + ", id="
						+ id + "，data.length=" + msgLen);
				this.connection.parser.parse(this.input, messageProtocol, id,
						msgLen);
			} catch (EOFException e) {
				if (this.running) {
					connection.reportError(e, 4, 0, "服务器强制关闭客户端连接");
					this.connection.close();
				}
				return;
			} catch (SocketException e) {
				if (this.running) {
					connection.reportError(e, 5, 0, "服务器关闭");
					this.connection.close();
				}
				return;
			} catch (Exception e) {
				// Other errors are reported with the message id, which stays 0 if the header
				// itself failed. The thread then exits without closing the connection.
				if (this.running) {
					e.printStackTrace();
					connection.reportError(e, 1, id, "读线程发生错误");
				}
				return;
			}
		}
	}
}
