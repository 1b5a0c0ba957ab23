/*
 * Keeps a loaded bitmap as the activity's preview image, but only while open is false; the string
 * argument is ignored.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;

import com.gardavik.livevideo.utils.image.LoadCallback;

final class VideoDetailsBitmapCallback
  implements LoadCallback
{
  final VideoDetailsActivity activity;

  VideoDetailsBitmapCallback(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onBitmapLoaded(Bitmap paramBitmap, String paramString)
  {
    if (!this.activity.open)
      this.activity.previewBitmap = paramBitmap;
  }
}
