/*
 * Receives finished portrait loads and puts each bitmap on the list's avatar whose tag equals the
 * returned key, but only if a view still carries that tag.
 */
package com.gardavik.livevideo.adapter;

import android.graphics.Bitmap;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.image.LoadCallback;
import de.hdodenhof.circleimageview.CircleImageView;

final class PortraitLoadListener implements LoadCallback {
    final FansAdapter adapter;
    final String userType;

    PortraitLoadListener(FansAdapter adapter, String userType) {
        this.adapter = adapter;
        this.userType = userType;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String result) {
        CircleImageView portraitView = (CircleImageView) adapter.listView.findViewWithTag(result);
        if (portraitView != null) {
            // The "VTC365" row always keeps the fixed service portrait, and a null bitmap leaves
            // the current image in place.
            if (userType != null && userType.equals("VTC365")) {
                portraitView.setImageBitmap(BitmapUtils.decodeResource(adapter.activity,
                        R.drawable.customer_service));
            } else if (bitmap != null)
                portraitView.setImageBitmap(bitmap);
        }
    }
}
