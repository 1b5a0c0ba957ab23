/*
 * Holds the key and callback of a queued load until BitmapLoader.submitPending turns it into a
 * LoadTask. Requests with a null key or callback are dropped there.
 */
package com.gardavik.livevideo.utils.image;

/**
 * 包装加载请求，保证是同一个发起者，结果才传回
 */
final class PendingRequest {
	final BitmapLoader loader;
	/**
	 * 密匙
	 */
	private String key;
	private LoadCallback callback;

	/**
	 * 构造器
	 * @param callback
	 * @param key
	 */
	public PendingRequest(BitmapLoader paramLoader, LoadCallback callback, String key) {
		this.loader = paramLoader;
		this.callback = callback;
		this.key = key;
	}

	public final String getKey() {
		return key;
	}

	public final LoadCallback getCallback() {
		return callback;
	}

}
