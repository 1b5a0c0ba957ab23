/*
 * Puts a loaded bitmap into the image view of the grid adapter's list whose tag matches the tag
 * the load was started with.
 */
package com.gardavik.livevideo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gardavik.livevideo.utils.image.LoadCallback;

final class ImageViewCallback implements LoadCallback {
    final ImageGridAdapter host;

    ImageViewCallback(final ImageGridAdapter imageGridAdapter) {
        host = imageGridAdapter;
    }
    
    @Override
    public final void onBitmapLoaded(final Bitmap imageBitmap, final String tag) {
        if (imageBitmap != null) {
            // A null bitmap, or a tag that no view carries any more, is ignored.
            final ImageView imageView = (ImageView)host.listView.findViewWithTag(tag);
            if (imageView != null) {
                imageView.setImageBitmap(imageBitmap);
            }
        }
    }
}
