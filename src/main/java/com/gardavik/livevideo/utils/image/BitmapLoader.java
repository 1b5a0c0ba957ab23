/*
 * Loads bitmaps for views. A memory-cache hit is returned at once; otherwise the request is queued
 * under its view and, while submission is enabled, handed to a thread pool. There a LoadTask
 * searches memory, then disk, then the network, and posts the result through a ResultHandler to
 * the caller's LoadCallback. pause stops queued requests from being submitted, and resume submits
 * everything queued in the meantime.
 */
package com.gardavik.livevideo.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader {
	private static BitmapLoader instance = null;
	/**
	 * 线程池
	 */
	ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

	/** 内存缓存 */
	MemoryCache memoryCache;

	/** 文件缓存 */
	DiskImageCache diskCache;

	/**
	 * 为true时立即提交加载任务，为false时暂停加载图片
	 */
	private boolean deferring = true;

	/** 请求的队列 */
	private Map pendingRequests;

	/**
	 * 构造bitmap加载器
	 */
	private BitmapLoader(Context context) {
		memoryCache = new MemoryCache(context);
		diskCache = new DiskImageCache();
		pendingRequests = new HashMap();
	}

	/**
	 * Creates one shared loader lazily, so the Context is used only on the first call. Every call,
	 * including later ones, empties the soft-reference tier of the memory cache.
	 */
	public static BitmapLoader getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapLoader(context);
		}
		instance.memoryCache.clear();
		return instance;
	}

	public final void pause() {
		this.deferring = false;
	}

	public final void resume() {
		this.deferring = true;
		submitPending();
	}

	public final Bitmap loadBitmap(View v, String key, LoadCallback callback) {
		Bitmap memResult = null;
		memResult = memoryCache.get(key);
		if (memResult == null) { // 加入到小任务中去
			// 保证同步准备放入该map
			synchronized (pendingRequests) {
				if (null != v) {
					// Requests are keyed by the view's hash, so a newer request for the same view
					// replaces an older unsubmitted one. With a null view nothing is queued and
					// nothing is loaded.
					pendingRequests.put(Integer.toString(v.hashCode()),
							new PendingRequest(this, callback, key));
				}
			}
			if (this.deferring) {
				submitPending();
			}
		}
		return memResult;
	}

	private void submitPending() {
		synchronized (pendingRequests) {
			for (java.util.Iterator iter = pendingRequests.values().iterator(); iter
					.hasNext();) {
				PendingRequest temp = (PendingRequest) iter.next();
				if (null != temp && null != temp.getCallback()
						&& null != temp.getKey()) {
					// The ResultHandler is built here on the calling thread, so that thread must
					// have a Looper for the callback to be delivered.
					executor.submit(new LoadTask(this, new ResultHandler(this,
							temp.getKey(), temp.getCallback()), temp.getKey()));
				}
			}
			pendingRequests.clear();
		}
	}

}
