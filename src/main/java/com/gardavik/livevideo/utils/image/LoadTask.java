/*
 * Looks a key up in memory, then on disk, then through ImageDownloader. A disk hit is copied into
 * memory, and a download is put into both caches. A found bitmap is sent to the handler; a total
 * miss sends nothing, so the callback is never called.
 */
package com.gardavik.livevideo.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;

/**
 * 加载任务.
 * 
 */
final class LoadTask implements Callable {

	/** 加载器. */
	final BitmapLoader loader;
	/** handler. 属性*/
	private Handler handler;
	
	/** key. 属性*/
	private String key;
     
	/**
	 * 加载任务.
	 * @param handler
	 * @param key
	 */
	public LoadTask(BitmapLoader paramLoader, Handler handler, String key) {
		this.loader = paramLoader;
		this.key = key;
		this.handler = handler;
	}

	/**
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public final Object call() {
		Message msg = new Message();
		Bitmap result = loader.memoryCache.get(key); // 内存缓存
		if (result == null) { // 在sdCard缓存
			result = loader.diskCache.readFromDisk(key);
			if (result == null) { // 在服务器
				result = ImageDownloader.download(key);
				if (result != null) { // 网络化加载到图片后,放进缓存
					loader.memoryCache.put(key, result);
					loader.diskCache.writeToDisk(result, key);
				}
			}else{
				loader.memoryCache.put(key, result);
			}
		}
		msg.obj = result;
		if (msg.obj != null) {
			handler.sendMessage(msg);
		}
		
		// The key becomes the task's Future result.
		return key;
	}

}
