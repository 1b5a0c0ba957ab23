/*
 * Receives the loaded picture for PictureDetailsActivity and shows it in pictureView. When loading
 * produced no bitmap, the default_preview drawable is decoded and shown instead.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.LoadCallback;

/**
 * 大图显示，添加图片
 */
final class PictureLoadCallback implements LoadCallback {
	final PictureDetailsActivity activity;

	PictureLoadCallback(PictureDetailsActivity paramPictureDetailsActivity) {
		this.activity = paramPictureDetailsActivity;
	}

	public final void onBitmapLoaded(Bitmap paramBitmap, String paramString) {
		Bitmap localBitmap = paramBitmap;
		if (paramBitmap == null)
			localBitmap = BitmapFactory.decodeResource(
					this.activity.getResources(), R.drawable.default_preview);
		this.activity.pictureView.setImageBitmap(localBitmap);
	}
}
