/*
 * Receives a loaded bitmap and shows it as the background image, sized to the width of the screen.
 * A null bitmap or a missing image view leaves the view unchanged.
 */
package com.gardavik.livevideo.activity;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.gardavik.livevideo.utils.image.LoadCallback;

final class ThumbnailLoadListener
  implements LoadCallback
{
  final MP4EditActivity activity;

  ThumbnailLoadListener(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void onBitmapLoaded(Bitmap paramBitmap, String paramString)
  {
    if ((paramBitmap != null) && (this.activity.blessBackgroundImage != null))
    {
      // Scale to screen width, keeping the aspect ratio
      int i = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      // The height keeps the aspect ratio: a 400 by 300 bitmap on a screen 1080 wide gets 300 *
      // 1080 / 400 = 810.
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(i, paramBitmap.getHeight() * i / paramBitmap.getWidth());
      this.activity.blessBackgroundImage.setLayoutParams(localLayoutParams);
      this.activity.blessBackgroundImage.setImageBitmap(paramBitmap);
    }
  }
}
