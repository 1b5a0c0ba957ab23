package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

/**
 * Toggles playback of the video and the chosen music together. The first click creates the player,
 * and a click after completion restarts at the cut start.
 */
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
      this.activity.createPlayer();
      this.activity.playMusic(this.activity.musicResId);
    }
    else if (this.activity.player.isCompleted())
    {
      // Playback reached the end: restart from the beginning of the cut range
      this.activity.seekBar.setEnabled(true);
      this.activity.paused = false;
      // Cut start as per-mille of the video length, the 0-1000 scale the seek bar uses. For
      // example, cutStart 2000 of videoLength 10000 gives 200.
      int i = (int)((float)this.activity.cutStart / this.activity.videoLength * 1000.0F);
      this.activity.player.seekTo(i);
      this.activity.player.start();
      this.activity.playMusic(this.activity.musicResId);
      this.activity.startProgressUpdate();
      // 8 is View.GONE, which hides the play overlay while the video plays.
      this.activity.playButton.setVisibility(8);
      this.activity.playPauseImage.setImageResource(R.drawable.vp_pause);
    }
    else
    {
      if (this.activity.paused)
      {
        this.activity.seekBar.setEnabled(true);
        int j = (int)((float)this.activity.cutStart / this.activity.videoLength * 1000.0F);
        int k = (int)((float)this.activity.cutEnd / this.activity.videoLength * 1000.0F);
        // Resume at the seek bar position only if it lies inside the cut range. Otherwise restart
        // at the cut start.
        if ((this.activity.seekBar.getProgress() >= j) && (this.activity.seekBar.getProgress() <= k))
          this.activity.player.seekTo(this.activity.seekBar.getProgress());
        else
          this.activity.player.seekTo(j);
        this.activity.player.start();
        this.activity.resumeMusic();
        this.activity.playButton.setVisibility(8);
        this.activity.playPauseImage.setImageResource(R.drawable.vp_pause);
      }
      else
      {
        // Seeking is disabled while paused.
        this.activity.seekBar.setEnabled(false);
        this.activity.player.pause();
        this.activity.pauseMusic();
        this.activity.playButton.setVisibility(0);
        this.activity.playPauseImage.setImageResource(R.drawable.vp_play);
      }
      // Only the resume/pause branch flips this. The completed branch sets paused itself.
      this.activity.paused = !this.activity.paused;
    }
  }
}
