/*
 * Receives a bitmap loaded asynchronously for the third page's background. If both the bitmap and
 * the image view exist, it fits the view to the screen width while keeping the bitmap's aspect
 * ratio, the same way TitleClickListener sizes locally decoded files.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.view.Display;
import android.widget.RelativeLayout;

import com.gardavik.livevideo.utils.image.LoadCallback;

final class CoverBitmapCallback implements LoadCallback {

    final TitleClickListener owner;

    CoverBitmapCallback(TitleClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap,
                               String url) {
        if (bitmap != null && owner.activity.blessBackgroundImage != null) {
            Display display = owner.activity.getWindowManager().getDefaultDisplay();
            int imageWidth = display.getWidth();
            // Integer scaling: a 1080-pixel-wide screen and an 800x600 bitmap give 1080 * 600 /
            // 800 = 810.
            int imageHeight = imageWidth * bitmap.getHeight() / bitmap.getWidth();
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            owner.activity.blessBackgroundImage.setLayoutParams(params);
            owner.activity.blessBackgroundImage.setImageBitmap(bitmap);
        }
    }

}
