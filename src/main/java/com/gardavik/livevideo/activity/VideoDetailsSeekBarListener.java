/*
 * Seeks the player when the user lets go of the seek bar; progress and touch-start events are
 * ignored.
 */
package com.gardavik.livevideo.activity;

import android.widget.SeekBar;

import com.gardavik.livevideo.R;

final class VideoDetailsSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final VideoDetailsActivity activity;

  VideoDetailsSeekBarListener(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
  }

  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    if (this.activity.mediaPlayer != null)
    {
      // The icon shows whether the player was playing just before the seek.
      if (this.activity.mediaPlayer.isPlaying())
        this.activity.playButton.setImageResource(R.drawable.videodetail_btn_pause);
      else
        this.activity.playButton.setImageResource(R.drawable.videodetail_btn_play);
      int i = paramSeekBar.getProgress();
      // The bar's progress value is passed straight to seek, and the hide timer restarts only when
      // playback is not paused.
      this.activity.mediaPlayer.seek(i);
      if (!this.activity.playbackPaused)
        this.activity.restartHideTimer();
    }
  }
}
