/*
 * Sizes and shows a loaded picture in the details activity's image view, stretching it to the full
 * display width while keeping its aspect ratio, and only when both the bitmap and the view exist.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.gardavik.livevideo.utils.image.LoadCallback;

final class BlessImageCallback implements LoadCallback {
    final BlessDetailsActivity activity;

    BlessImageCallback(BlessDetailsActivity blessActivity) {
        this.activity = blessActivity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String url) {
        if ((bitmap != null) && (this.activity.detailsImage != null)) {
            int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            // Multiplying before dividing keeps integer precision, e.g. an 800x600 bitmap on a
            // 1080-pixel-wide display gives 1080*600/800 = 810.
            int height = width * bitmap.getHeight() / bitmap.getWidth();
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
            this.activity.detailsImage.setLayoutParams(imageLayoutParams);
            this.activity.detailsImage.setImageBitmap(bitmap);
        }
    }
}
