package com.cyvolia.kvm.engine;

import java.util.concurrent.Callable;

/**
 * Does nothing; a FutureTask around it marks the point where the engine tick has reached it.
 */
final class NoopCallable implements Callable {

	@Override
	public final Object call() {
		return null;
	}
}
