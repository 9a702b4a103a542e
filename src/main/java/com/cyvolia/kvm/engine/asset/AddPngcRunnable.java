/*
 * Loads one queued bitmap sprite in the background and registers it in the shared memory cache.
 * run works only while the entry is still loading. It picks the byte source by entry.kind, reads
 * and drops a header, and hands the rest to entry.loadImage. It then settles the cache accounting
 * under ResourceStore.lock.
 */
package com.cyvolia.kvm.engine.asset;

import com.cyvolia.io.impl.StreamDataReader;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.DataFiles;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;

final class AddPngcRunnable implements Runnable {
	BitmapSprite entry = null;

	public AddPngcRunnable(BitmapSprite entry) {
		this.entry = entry;
	}

	@Override
	public final void run() {
		if (entry.isLoading()) {
			DataInputStream in;
			// TRANSFORM_NONE and TRANSFORM_FLIP_V both read from the default pack, skipping
			// entry.originY bytes to reach this sprite's data. TRANSFORM_FLIP_H opens a file of
			// its own named by resourceId. Any other kind loads nothing.
			if (entry.kind == BitmapSprite.TRANSFORM_NONE) {
				in = DataFiles.openDataInput(ResourceStore.defaultPackName);
				if (in == null)
					return;
				try {
					in.skip(entry.originY);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else if (entry.kind == BitmapSprite.TRANSFORM_FLIP_V) {
				InputStream inx = DataFiles.openAssetOrFile(ResourceStore.basePath + File.separator + ResourceStore.defaultPackName);
				if (inx == null)
					return;
				in = new DataInputStream(inx);
				try {
					in.skip(entry.originY);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else {
				if (entry.kind != BitmapSprite.TRANSFORM_FLIP_H)
					return;
				InputStream inx = DataFiles.openAssetOrFile(ResourceStore.basePath + File.separator + entry.resourceId + ".png");
				if (inx == null)
					return;
				in = new DataInputStream(inx);
			}
			try {
				// The 9-byte header (one byte, two ints) is discarded. A read error is only
				// printed, and loading still goes on.
				in.readByte();
				in.readInt();
				in.readInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			StreamDataReader in2 = new StreamDataReader(in);
			boolean loaded = entry.loadImage(in2);
			// On success the byte size is added to cacheUsed and the entry becomes findable by
			// resourceId. On failure its bytes are released and the entry is reset.
			synchronized (ResourceStore.lock) {
				int size = entry.getByteSize();
				if (loaded) {
					ResourceStore.cacheUsed += size;
					ResourceStore.memoryCache.put(entry.resourceId, entry);
					entry.markReady();
				} else {
					ResourceStore.releaseBytes(size);
					entry.reset();
				}
			}
			in2.close();
		}
	}

	@Override
	public final String toString() {
		return "AddPngcRunnable";
	}
}
