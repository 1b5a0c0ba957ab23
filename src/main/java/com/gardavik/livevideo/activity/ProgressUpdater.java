/*
 * Polls the player every 500 ms through the activity's uiHandler. It writes the elapsed time to
 * two text views and the position, in thousandths, to both progress bars. When playback passes the
 * cut end or reaches end of file, it pauses the player, calls stopSystemPlayer and shows the play
 * control. pause stops both the update and the rescheduling; after resume, the runnable has to be
 * posted again to start polling.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.image.DateFormatter;
import com.gardavik.livevideo.R;

final class ProgressUpdater
  implements Runnable
{
  final MP4BAFEditActivity activity;
  private boolean stopped;

  ProgressUpdater(MP4BAFEditActivity paramMP4BAFEditActivity)
  {
    this.activity = paramMP4BAFEditActivity;
    this.stopped = false;
  }

  public final void pause()
  {
    this.stopped = true;
  }

  public final void resume()
  {
    this.stopped = false;
  }

  @Override
  public final void run()
  {
    if ((!this.stopped) && (this.activity.currentTimeText != null) && (this.activity.player != null))
    {
      double d1 = this.activity.player.getCurrentDuration();
      double d2 = this.activity.player.getDuration();
      // The duration reported by the player is copied into videoInfo on every tick.
      this.activity.videoInfo.setVideoLength("" + d2);
      // A zero duration skips the update but still reschedules the next tick.
      if (d2 != 0.0D)
      {
        if (d1 <= d2)
        {
          this.activity.currentTimeText.setText(DateFormatter.formatDuration((long)d1));
          this.activity.progressTimeText.setText(DateFormatter.formatDuration((long)d1));
        }
        // Stop at the end of the cut range or of the video
        if ((d1 - 1.0D >= this.activity.durationSeconds) || ((d1 >= d2) && (this.activity.player.isEof())))
        {
          this.activity.mediaSwitchButton.setVisibility(View.VISIBLE);
          this.activity.playImage.setImageResource(R.drawable.vp_play);
          this.activity.stopSystemPlayer();
          this.activity.paused = true;
          this.activity.player.pause();
          this.activity.playProgressBar.setEnabled(false);
        }
        // For example, a position of 3 in a duration of 12 sets both bars to 250.
        int i = (int)(d1 * 1000.0D / d2);
        this.activity.playProgressBar.setProgress(i);
        this.activity.fullscreenProgressBar.setProgress(i);
      }
    }
    if ((!this.stopped) && (this.activity.videoInfo.getStreamUrl() != null))
      this.activity.uiHandler.postDelayed(this, 500L);
  }
}
