/*
 * Delivers an asynchronously loaded bitmap to the circular avatar view in the adapter's list that
 * carries the tag the load was started with.
 */
package com.gardavik.livevideo.adapter;

import android.graphics.Bitmap;

import com.gardavik.livevideo.utils.image.LoadCallback;
import de.hdodenhof.circleimageview.CircleImageView;

final class CircleImageCallback implements LoadCallback {
    final VideoListAdapter adapter;

    CircleImageCallback(final VideoListAdapter videoListAdapter) {
        adapter = videoListAdapter;
    }
    
    @Override
    public final void onBitmapLoaded(final Bitmap imageBitmap, final String tag) {
        // The view is looked up by tag only when the bitmap arrives. If no view in the list
        // carries the tag any more, or the bitmap is null, nothing is set.
        final CircleImageView circleImageView = (CircleImageView)adapter.listView.findViewWithTag(tag);
        if (circleImageView != null && imageBitmap != null) {
            circleImageView.setImageBitmap(imageBitmap);
        }
    }
}
