/*
 * Delivers a loaded bitmap to the order-list image view whose tag equals the URI, using the
 * default_preview drawable when the bitmap is null; if no view carries that tag, as when the row
 * was recycled to another URL, nothing is set.
 */
package com.gardavik.livevideo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.LoadCallback;

final class OrderImageCallback implements LoadCallback {

final OrderListAdapter adapter;
OrderImageCallback(OrderListAdapter adapter) {
	this.adapter = adapter;
}

@Override
public final void onBitmapLoaded(Bitmap bmp, String uri) {
	ImageView iv = (ImageView) adapter.listView.findViewWithTag(uri);
	if(null != iv){
		if(null == bmp){
			bmp = BitmapFactory.decodeResource(adapter.activity.getResources(), R.drawable.default_preview);
		}
		iv.setImageBitmap(bmp);
	}
}
}
