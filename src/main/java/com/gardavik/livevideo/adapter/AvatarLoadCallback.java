/*
 * Finishes an asynchronous avatar load for one chat row by finding the row's image view through
 * its tag, then greying, scaling and rounding the bitmap before setting it.
 */
package com.gardavik.livevideo.adapter;

import android.graphics.Bitmap;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.LoadCallback;
import de.hdodenhof.circleimageview.CircleImageView;

final class AvatarLoadCallback implements LoadCallback {
	final ChatListAdapter adapter;
	final String status;
	final String userName;

	AvatarLoadCallback(ChatListAdapter adapter, String status, String userName) {
		this.adapter = adapter;
		this.status = status;
		this.userName = userName;
	}

	public final void onBitmapLoaded(Bitmap bitmap, String tag) {
		CircleImageView circleimageview = (CircleImageView) adapter.listView
				.findViewWithTag(tag);
		// If the list has no view with this tag, the bitmap is dropped and nothing is drawn.
		if (circleimageview != null) {
			if (bitmap == null)
				bitmap = BitmapUtils.decodeResource(adapter.activity,
						R.drawable.default_portrait);
			Bitmap source = bitmap;
			if (status.equals("unavailable"))
				source = BitmapUtils.toGrayscale(source);
			// Every avatar is scaled to 75 by 75 pixels and rounded with radius 10, whatever the
			// source size.
			source = Bitmap.createScaledBitmap(source, 75, 75, false);
			Bitmap rounded = BitmapUtils.roundCorners(source, 10F);
			// This one fixed name replaces all of the processing above with a bundled drawable.
			if (userName != null && userName.equals("VTC365"))
				rounded = BitmapUtils.decodeResource(adapter.activity,
						R.drawable.customer_service);
			circleimageview.setImageBitmap(rounded);
		}
	}
}
