/*
 * Checks that a WorkerThread keeps running after a posted task throws: the second task must count
 * the latch down within five seconds.
 */
package com.cyvolia.kvm.engine;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkerThreadTest {

	@Test
	public void runsLaterTasksAfterOneFails() throws Exception {
		WorkerThread worker = new WorkerThread("test");
		worker.start();
		CountDownLatch ran = new CountDownLatch(1);
		worker.post(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("task failed");
			}
		});
		worker.post(new Runnable() {
			@Override
			public void run() {
				ran.countDown();
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
