/*
 * Runs a task on the sync worker once the main loop has made one round trip, then turns input and
 * rendering back on.
 */
package com.cyvolia.kvm.engine;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class SyncWrappedTask implements Runnable {

	final Runnable task;

	SyncWrappedTask(Runnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Blocking on a no-op posted to the main queue ensures a tick has applied the disable
		// commands queued earlier; on interrupt or failure it returns without re-enabling.
		FutureTask future = new FutureTask(GameEngine.noopCallable);
		GameEngine.postMain(future);
		try {
			future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		} catch (ExecutionException e) {
			e.printStackTrace();
			return;
		}

		try {
			task.run();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		GameEngine.enableInput();
		GameEngine.enableRendering();
	}

}
