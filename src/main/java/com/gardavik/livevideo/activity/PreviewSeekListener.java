/*
 * Seeks the preview player when the user drags the seek bar, but only while playback is not
 * stopped and the bar lies within the cut range. Both bounds are expressed in thousandths of
 * durationSeconds.
 */
package com.gardavik.livevideo.activity;

import android.widget.SeekBar;

final class PreviewSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final MP4EditActivity activity;

  PreviewSeekListener(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    if ((paramBoolean) && (!this.activity.playbackStopped))
    {
      // For example, a cutStart of 3 in a durationSeconds of 12 gives a lower bound of 250.
      int i = (int)((float)this.activity.cutStart / this.activity.durationSeconds * 1000.0F);
      int j = (int)((float)this.activity.totalSeconds / this.activity.durationSeconds * 1000.0F);
      // The range test uses the bar's current progress, and the seek goes to the new value.
      if ((this.activity.progressBar.getProgress() >= i) && (this.activity.progressBar.getProgress() <= j))
        this.activity.videoPlayer.seek(paramInt);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
