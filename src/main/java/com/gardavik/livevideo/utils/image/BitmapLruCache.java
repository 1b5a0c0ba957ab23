/*
 * Sizes memory-cache entries by their pixel bytes and moves every bitmap that leaves the LRU into
 * MemoryCache's soft-reference map.
 */
package com.gardavik.livevideo.utils.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

final class BitmapLruCache extends android.support.v4.util.LruCache {
	final MemoryCache owner;

	BitmapLruCache(MemoryCache ownerInstance, int maxSize) {
		super(maxSize);
		this.owner = ownerInstance;
	}

	@Override
	protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		String oldKey = (String) key;
		Bitmap bit = (Bitmap) oldValue;
		if (bit != null) {
			MemoryCache.softCache.put(oldKey, new SoftReference<Bitmap>(bit));
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected final int sizeOf(Object key, Object value) {
		int bitmapRowBytes = 0;
		int bitmapHeight = 0;
		Bitmap bitmap = (Bitmap) value;
		if (bitmap != null) {
			bitmapRowBytes = bitmap.getRowBytes();
			bitmapHeight = bitmap.getHeight();
			// The size is row bytes times height, e.g. 400 × 100 = 40000 for a 100×100 ARGB_8888
			// image, so maxSize is counted in bytes.
			return bitmapRowBytes * bitmapHeight;
		}
		return 0;
	}
}
