/*
 * Seeks the player when the user drags the progress bar while playback is not paused, and ignores
 * positions outside the cut range. The bounds are cutStart and durationSeconds in thousandths of
 * videoLength, the same scale that ProgressUpdater writes to the bar.
 */
package com.gardavik.livevideo.activity;

import android.widget.SeekBar;

final class ProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final MP4BAFEditActivity activity;

  ProgressSeekListener(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    if ((paramBoolean) && (!this.activity.paused))
    {
      int i = (int)((float)this.activity.cutStart / this.activity.videoLength * 1000.0F);
      int j = (int)((float)this.activity.durationSeconds / this.activity.videoLength * 1000.0F);
      // Progress set by code arrives with paramBoolean false and never causes a seek.
      if ((this.activity.playProgressBar.getProgress() >= i) && (this.activity.playProgressBar.getProgress() <= j))
        this.activity.player.seek(paramInt);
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
