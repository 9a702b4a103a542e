/*
 * Removes one sprite from the shared memory cache by its resource id. It holds ResourceStore.lock
 * so the removal cannot interleave with AddPngcRunnable's cache update.
 */
package com.cyvolia.kvm.engine.asset;

import com.cyvolia.kvm.platform.BitmapSprite;

final class RemovePngcRunnable implements Runnable {
	BitmapSprite entry = null;

	public RemovePngcRunnable(BitmapSprite entry) {
		this.entry = entry;
	}

	@Override
	public final void run() {
		synchronized (ResourceStore.lock) {
			ResourceStore.memoryCache.removeKey(entry.resourceId);
		}
	}

	@Override
	public final String toString() {
		return "RemovePngcRunnable";
	}
}
