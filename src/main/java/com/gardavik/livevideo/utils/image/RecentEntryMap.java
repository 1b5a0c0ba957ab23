/*
 * An access-ordered map kept at four entries: adding a fifth drops the one least recently read or
 * written, so lookups also refresh an entry.
 */
package com.gardavik.livevideo.utils.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class RecentEntryMap extends LinkedHashMap<String, SoftReference<Bitmap>> {
	final MemoryCache owner;

	RecentEntryMap(MemoryCache ownerInstance) {
		super(4, 0.75F, true);
		owner = ownerInstance;
	}

	@Override
	protected final boolean removeEldestEntry(
			Map.Entry<String, SoftReference<Bitmap>> antelop) {
		return size() > 4;
	}
}
