package com.cyvolia.kvm.engine.asset;

import com.cyvolia.kvm.engine.util.LinkedIntMap;
import com.cyvolia.kvm.platform.BitmapSprite;

/**
 * Cache of loaded sprites; byte accounting in ResourceStore.cacheUsed is reduced here as entries
 * leave.
 */
final class PngcEvictor extends LinkedIntMap {
	@Override
	protected final void onEntryRemoved(Object entry) {
		// Bytes are subtracted only when release() reports success, so a sprite is never counted
		// off twice.
		BitmapSprite sprite = (BitmapSprite) entry;
		if (sprite.release())
			ResourceStore.cacheUsed -= sprite.getByteSize();
	}

	@Override
	protected final boolean shouldEvict() {
		int i = 0;
		// drop the oldest entries while over the limit, giving up after about a hundred rounds
		while (ResourceStore.cacheUsed > ResourceStore.cacheLimit) {
			BitmapSprite sprite = (BitmapSprite) ResourceStore.memoryCache.eldestValue();
			if (sprite != null)
				ResourceStore.memoryCache.hasLiveEntry();
			if (i++ > 100)
				break;
		}
		// Always returns false, whatever happened in the loop above.
		return false;
	}
}
