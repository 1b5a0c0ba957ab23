/*
 * Receives a bitmap loaded in the background for a row thumbnail and shows it only if a row still
 * asks for that URL.
 */
package com.gardavik.livevideo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.LoadCallback;

final class PreviewBitmapCallback implements LoadCallback {
	PreviewBitmapCallback(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	final VideoListAdapter adapter;

	@Override
	public void onBitmapLoaded(Bitmap mBitmap, String url) {
		// filter in case the imageView item has been recycled
		ImageView imageViewByTag = (ImageView) adapter.listView
				.findViewWithTag(url);
		// getView tags each thumbnail with its URL, so a recycled row carries a newer tag and this
		// lookup returns null, which drops the stale result. A failed load shows default_preview.
		if (imageViewByTag != null) {
			if (mBitmap != null)
				imageViewByTag.setImageBitmap(mBitmap);
			else {
				Bitmap mPreviewBitmap = BitmapFactory.decodeResource(
						adapter.activity.getResources(),
						R.drawable.default_preview);
				imageViewByTag.setImageBitmap(mPreviewBitmap);
			}
		}
	}
}
