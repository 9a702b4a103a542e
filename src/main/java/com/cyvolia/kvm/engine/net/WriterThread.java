/*
 * Drains a queue of OutgoingMessage objects on its own thread, writing each encoded message to the
 * socket and flushing it. Messages are queued from any thread through enqueue. stop wakes the
 * blocked thread, closes the stream and discards anything still queued.
 */
package com.cyvolia.kvm.engine.net;

import com.cyvolia.kvm.platform.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 写消息线程，从消息队列中获取消息类实例，写入数据流
 */
final class WriterThread implements Runnable {
	private LinkedBlockingQueue queue;
	private boolean running;
	private String threadName;
	private Thread thread;
	private DataOutputStream output;
	final Connection connection;

	public WriterThread(Connection connection, String messageQueueId) {
		this.queue = new LinkedBlockingQueue();
		this.running = false;
		this.threadName = null;
		this.thread = null;
		this.output = null;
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
	 * 将 OutgoingMessage 消息加入消息队列
	 * 
	 * @param message 将要发送的消息
	 * @return 加入消息队列返回真，否则返回假
	 */
	public final boolean enqueue(OutgoingMessage message) {
		// The queue has capacity Integer.MAX_VALUE, so offer returns true for any non-null
		// message.
		return this.queue.offer(message);
	}

	public final void stop() {
		this.running = false;
		// Interrupting ends a blocked take. Connection.close calls this only while connected,
		// which is after start has set thread.
		this.thread.interrupt();
		this.thread = null;
		if (this.output != null) {
			try {
				this.output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.queue.clear();
	}
	
	@Override
	public final void run() {
		try {
			this.output = new DataOutputStream(this.connection.socket
					.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		while (running) {
			Object msg = null;
			try {
				msg = queue.take();
			} catch (InterruptedException e) {
				// Restores the interrupt flag before the thread exits.
				Thread.currentThread().interrupt();
				return;
			}
			if (msg != null) {
				// 提取从消息队列中拿到的消息
				OutgoingMessage message = (OutgoingMessage) msg;
				Logger.log("Message out type=" + message.getType() + ", "
						+ message.getId() + ", " + message.size());
				try {
					// 将 OutgoingMessage 消息写入数据流
					this.output.write(message.encode());
					// 清空数据流，保证数据包中不遗留任何数据
					this.output.flush();
				} catch (IOException e) {
					// A failed write is reported and the loop continues with the next message;
					// after stop the error is dropped.
					if (this.running) {
						connection.reportError(e, 0, message.getId(),
								"写线程发生错误，当前写消息：" + message.getId());
					}
				}
			}
		}
	}
	
}
