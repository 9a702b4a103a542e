/*
 * Runs posted tasks one at a time, in posting order, on a single named thread; tasks posted before
 * start wait in the queue.
 */
package com.cyvolia.kvm.engine;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class WorkerThread implements Runnable {

	private boolean running = false;
	private BlockingQueue taskQueue = new LinkedBlockingQueue();
	private Thread thread = null;
	private String threadName;

	public WorkerThread(String name) {
		threadName = name;
	}

	public final void post(Runnable run) {
		this.taskQueue.add(run);
	}

	public final boolean isWorkerThread() {
		return (Thread.currentThread() == thread);
	}

	/**
	 * Synchronized and guarded by running, so repeated calls start only one thread.
	 */
	public final synchronized void start() {
		if (!running) {
			running = true;
			thread = new Thread(this, threadName);
			thread.start();
		}
	}

	@Override
	public final void run() {
		while (running) {
			Runnable task = null;

			try {
				task = (Runnable) taskQueue.take();
			} catch (InterruptedException e) {
				running = false;
				Thread.currentThread().interrupt();
				break;
			}

			if (task != null) {
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
