/*
 * Toggles playback in the editor and keeps the video and the background music together. With no
 * player yet, it starts playback and the music. At end of file, it restarts from the cut start.
 * Otherwise it switches between pause and resume. Each branch changes the progress bar's enabled
 * state, the media switch button and the play or pause icon together.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class PlayPauseClickListener
  implements View.OnClickListener
{
  final MP4BAFEditActivity activity;

  PlayPauseClickListener(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.activity.player == null)
    {
      this.activity.startPlayback();
      this.activity.playMusic(this.activity.timerTick);
    }
    else if (this.activity.player.isEof())
    {
      // Playback reached the end: restart from the beginning of the cut range
      this.activity.playProgressBar.setEnabled(true);
      this.activity.paused = false;
      // Seek positions are in thousandths of the video length: a cutStart of 2000 in a videoLength
      // of 8000 seeks to 250.
      int i = (int)((float)this.activity.cutStart / this.activity.videoLength * 1000.0F);
      this.activity.player.seek(i);
      this.activity.player.resume();
      this.activity.playMusic(this.activity.timerTick);
      this.activity.startProgressTimer();
      this.activity.mediaSwitchButton.setVisibility(View.GONE);
      this.activity.playImage.setImageResource(R.drawable.vp_pause);
    }
    else
    {
      if (this.activity.paused)
      {
        this.activity.playProgressBar.setEnabled(true);
        int j = (int)((float)this.activity.cutStart / this.activity.videoLength * 1000.0F);
        int k = (int)((float)this.activity.durationSeconds / this.activity.videoLength * 1000.0F);
        // On resume, a position the user dragged to is kept only if it lies within the cut range;
        // any other position restarts playback at the cut start.
        if ((this.activity.playProgressBar.getProgress() >= j) && (this.activity.playProgressBar.getProgress() <= k))
          this.activity.player.seek(this.activity.playProgressBar.getProgress());
        else
          this.activity.player.seek(j);
        this.activity.player.resume();
        this.activity.resumeMusic();
        this.activity.mediaSwitchButton.setVisibility(View.GONE);
        this.activity.playImage.setImageResource(R.drawable.vp_pause);
      }
      else
      {
        // The bar is disabled so that it cannot be dragged while playback is paused.
        this.activity.playProgressBar.setEnabled(false);
        this.activity.player.pause();
        this.activity.pauseMusic();
        this.activity.mediaSwitchButton.setVisibility(View.VISIBLE);
        this.activity.playImage.setImageResource(R.drawable.vp_play);
      }
      // The flag is flipped after either branch, so paused matches the state just entered.
      this.activity.paused = !this.activity.paused;
    }
  }
}
