/*
 * Handles the play/pause button. It starts playback when no player exists, restarts from the
 * beginning at the end of the stream, and otherwise toggles pause and the button icon.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class VideoDetailsPlayPauseListener
  implements View.OnClickListener
{
  final VideoDetailsActivity activity;

  VideoDetailsPlayPauseListener(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onClick(View paramView)
  {
    if (this.activity.mediaPlayer == null)
    {
      VideoDetailsActivity.startPlayback(this.activity);
      return;
    }
    if (this.activity.mediaPlayer.isEof())
    {
      // At the end of the stream the player seeks to 0, and playbackPaused is left unchanged.
      this.activity.mediaPlayer.seek(0);
      this.activity.restartHideTimer();
      this.activity.playButton.setImageResource(R.drawable.videodetail_btn_pause);
      return;
    }
    if (this.activity.playbackPaused)
    {
      this.activity.mediaPlayer.resume();
      this.activity.playButton.setImageResource(R.drawable.videodetail_btn_pause);
    }
    else
    {
      this.activity.mediaPlayer.pause();
      this.activity.playButton.setImageResource(R.drawable.videodetail_btn_play);
    }
    // The flag flips after the player call, so it records the state just entered.
    this.activity.playbackPaused = !this.activity.playbackPaused;
  }
}
