/*
 * Finishes a thumbnail load by setting the delivered bitmap on the slot captured at construction.
 * A null bitmap leaves the slot unchanged, and the url argument is ignored.
 */
package com.gardavik.livevideo.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gardavik.livevideo.utils.image.LoadCallback;

final class CategoryImageCallback implements LoadCallback {

	final ImageView imageView;
	final BlessCategoryFragment fragment;


	CategoryImageCallback(BlessCategoryFragment blessCategoryFragment, ImageView imageview1) {
		this.fragment = blessCategoryFragment;
		this.imageView = imageview1;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
