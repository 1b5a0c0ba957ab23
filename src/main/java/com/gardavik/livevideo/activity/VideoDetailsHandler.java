/*
 * On message 129, waits until the video surface has been measured. It then records the surface and
 * play layout sizes and either starts playback or shows the preview.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class VideoDetailsHandler extends Handler
{
  final VideoDetailsActivity activity;

  VideoDetailsHandler(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    // Once finishing has begun, messages are dropped without being processed.
    if (this.activity.isFinishing())
    {
      Log.e("VideoDetailsActivity", "tab activity is finished, return");
      return;
    }
    switch (paramMessage.what)
    {
    case 129:
      // sent by the timer until the layout has been measured
      if (this.activity.surfaceLayout.getWidth() != 0)
      {
        // Only a nonzero width gets here. The video size comes from surfaceLayout and the
        // full-screen size from playLayout.
        this.activity.videoWidth = this.activity.surfaceLayout.getWidth();
        this.activity.videoHeight = this.activity.surfaceLayout.getHeight();
        this.activity.fullScreenWidth = this.activity.playLayout.getWidth();
        this.activity.fullScreenHeight = this.activity.playLayout.getHeight();
        this.activity.progressTimer.cancel();
        if (this.activity.open)
        {
          // When open is set, a simulated click on playButton runs whatever click listener it has,
          // in place of showing the preview.
          this.activity.playButton.performClick();
          break;
        }
        this.activity.showPreviewBackground();
      }
      break;
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
