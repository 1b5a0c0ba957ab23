package com.gardavik.livevideo.utils.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * 
 * 图片内存缓存.
 * </p>
 * <p>
 */

public final class MemoryCache {
	private static android.support.v4.util.LruCache lruCache;
	/** 软引用缓存. */
	static LinkedHashMap<String, SoftReference<Bitmap>> softCache;

	/**
	 * 构造bitmap内存缓存.
	 */
	@SuppressWarnings("deprecation")
	public MemoryCache(Context context) {
		int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// One thirtieth of the app's memory class: 64 MB gives 2236962 bytes.
		int cacheSize = 1024 * 1024 * memClass / 30;
		// Both caches are static, so each new instance replaces them for every caller.
		lruCache = new BitmapLruCache(this, cacheSize);
		softCache = new RecentEntryMap(this);
	}

	public static Bitmap get(String key) {
		Bitmap result = null;
		// 先从lrucache获取.
		synchronized (lruCache) {
			result = (Bitmap) lruCache.get(key);
			if (result != null) {
				// If entry is found in LRU cache, take it out and put it back.
				lruCache.remove(key);
				lruCache.put(key, result);
				return result;
			}
		}
		// 获取兜底软缓存.
		synchronized (softCache) {

			// A soft hit moves the entry back to lruCache; a cleared reference is removed.
			SoftReference<Bitmap> softResult = softCache.get(key);
			if (softResult != null) {
				result = softResult.get();
				if (result != null) {
					lruCache.put(key, result);
					softCache.remove(key);
				} else { // Soft reference has been garbage collected.
					softCache.remove(key);
				}
			}
		}
		return result;
	}

	/**
	 * 放进缓存中.
	 * @param key
	 * @param bitmap
	 */
	public static void put(String key, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (lruCache) {
				lruCache.put(key, bitmap);
			}
		}
	}

	/**
	 * 清理缓存
	 */
	public static void clear() {
		// Only the soft cache is emptied; lruCache keeps its entries.
		softCache.clear();
	}
}
