/*
 * Image-load callback for CardPreviewActivity that shows the loaded bitmap in backgroundImage at
 * full screen width.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.widget.RelativeLayout.LayoutParams;

import com.gardavik.livevideo.utils.image.LoadCallback;

final class CardImageListener implements LoadCallback {
final CardPreviewActivity activity;
@Override
public final void onBitmapLoaded(Bitmap loadBitmap, String file) {
	// 设置背景，宽度铺满屏幕
	if (null != loadBitmap && null != activity.backgroundImage) {
		int width = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Height keeps the bitmap's aspect ratio in integer math, multiplying before dividing; a
		// 1080-wide screen and a 600x400 bitmap give 1080*400/600 = 720.
		LayoutParams layoutParams = new LayoutParams(width,
				width * loadBitmap.getHeight() / loadBitmap.getWidth());
		activity.backgroundImage.setLayoutParams(layoutParams);
		activity.backgroundImage.setImageBitmap(loadBitmap);
	}
}
CardImageListener(CardPreviewActivity cardPreviewActivity) {
    activity = cardPreviewActivity;
}
}
