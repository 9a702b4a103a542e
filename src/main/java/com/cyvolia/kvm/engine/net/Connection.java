/*
 * Owns one TCP socket and a reader and writer thread pair that share it. A connect call opens the
 * socket with a 60 second timeout, then starts the writer and the reader. send queues messages for
 * the writer, and the reader hands each incoming message to the parser. Errors go to the
 * PacketHandler. close stops both threads and drops the socket, and the next connect builds a new
 * one.
 */
package com.cyvolia.kvm.engine.net;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public final class Connection {
	/**
	 * Package-visible so ReaderThread can call onError on it directly as well as through
	 * reportError.
	 */
	PacketHandler listener = null;
	private ReaderThread reader = null;
	private WriterThread writer = null;
	PacketParser parser = null;
	/**
	 * Set only after the socket connects and cleared first by close; reportError checks it, so
	 * errors raised after close are dropped.
	 */
	boolean connected = false;
	private String host = null;
	private int port = 0;
	Socket socket;
	
	public Connection(String threadName) {
		this.reader = new ReaderThread(this, threadName);
		this.writer = new WriterThread(this, threadName);
	}
	
	private boolean openSocket(PacketParser parser, PacketHandler handler, String host, int port) {
		boolean result = false;
		// A second connect while connected returns false and keeps the existing socket.
		if (connected) {
			return result;
		} else {
			this.parser = parser;
			this.listener = handler;
			this.host = host;
			this.port = port;
			// 创建一个还没有绑定到任何地址或还没有连接到任何远程地址的 socket。
			this.socket = new Socket();
			try {
				this.socket.setKeepAlive(false);
			} catch (SocketException e) {
				e.printStackTrace();
				this.listener.onError(e, 2, 0, "设置超时时间失败");
				this.close();
				return result;
			}
			
			try {
				/*
				 * 将这个 Socket 连接到指定的主机，超时时间为 60 秒，在超时时间用完且还没有建立连接时抛出一个异常。
				 */
				this.socket.connect(new InetSocketAddress(host, port), 60000);
			} catch (Exception e) {
				if (e instanceof ConnectException) {
					e.printStackTrace();
					this.listener.onError(e, 2, 0, "连网超时");
					this.close();
					return result;
				}

				if (e instanceof IOException) {
					e.printStackTrace();
					this.listener.onError(e, 2, 0, "连网失败");
					this.close();
					return result;
				}

				e.printStackTrace();
				this.listener.onError(e, 2, 0, "连网失败");
				this.close();
				return result;
			}

			// Set before the threads start so that their first errors are forwarded by
			// reportError.
			this.connected = true;
			this.writer.start();
			this.reader.start();
			result = true;
			return result;
		}
	}
	
	public final synchronized void close() {
		if (this.connected) {
			this.connected = false;
			// Stops the threads before closing the socket; each clears its running flag, so
			// exceptions from the closed streams are not reported.
			this.reader.stop();
			this.writer.stop();
			if (this.socket != null && !this.socket.isClosed()
					&& this.socket.isConnected()) {
				try {
					this.socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			this.socket = null;
		} else if (this.socket != null) {
			try {
				this.socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.socket = null;
		}
	}
	
	public final void send(OutgoingMessage msg) {
		this.writer.enqueue(msg);
	}
	
	final void reportError(Exception e, int errorMode, int errorId, String message) {
		if (this.connected) {
			listener.onError(e, errorMode, errorId, message);
		}
	}
	
	public final synchronized boolean connect(PacketHandler handler, String ip, int port) {
		return this.openSocket(new PacketReader(handler), handler, ip, port);
	}
	
	public final synchronized boolean connect(PacketParser parser, PacketHandler handler, String ip, int port) {
		return this.openSocket(parser, handler, ip, port);
	}
	
	public final boolean isConnected() {
		return this.connected && this.socket != null && this.socket.isConnected();
	}
}
