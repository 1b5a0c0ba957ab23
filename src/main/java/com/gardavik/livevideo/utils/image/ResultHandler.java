/*
 * Delivers a loaded bitmap to its callback on the Looper of the thread that created the handler.
 * It passes the key fixed at construction rather than anything carried in the message.
 */
package com.gardavik.livevideo.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 处理返回的bitmap
 * 
 */
final class ResultHandler extends Handler {
	final BitmapLoader loader;
	/**
	 * key
	 */
	String key;
	/**
	 * call back. 属性
	 */
	LoadCallback callback;

	/**
	 * 处理返回的bitmap
	 * 
	 * @param key
	 * @param callback
	 */
	public ResultHandler(BitmapLoader paramLoader, String key, LoadCallback callback) {
		this.loader = paramLoader;
		this.key = key;
		this.callback = callback;
	}

	/**
	 * 加载bitmap成功.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj != null) {
			Bitmap result = (Bitmap) msg.obj;
			callback.onBitmapLoaded(result, key);
		}
	}

}
