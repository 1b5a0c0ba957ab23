/*
 * Receives a loaded bitmap together with the key it was requested under.
 */
package com.gardavik.livevideo.utils.image;

import android.graphics.Bitmap;

/**
 * 加载bitmap后的回调
 */
public abstract interface LoadCallback {
	public void onBitmapLoaded(Bitmap bitmap, String key);
}
