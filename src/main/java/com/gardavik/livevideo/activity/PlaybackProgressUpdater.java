/*
 * Runnable that every 500 ms reads the player position and writes the time labels and both
 * progress bars on a 0 to 1000 scale. It stops playback and music once the position passes
 * totalSeconds by a second or more, or reaches end of file. pause() sets a flag that skips the
 * update and stops the reposting, so resume() alone does not restart the loop.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.image.DateFormatter;
import com.gardavik.livevideo.R;

/**
 * 进度条更新
 *
 */

final class PlaybackProgressUpdater implements Runnable
{

    final MP4EditActivity editActivity;
    private boolean paused;

    private PlaybackProgressUpdater(MP4EditActivity mp4editactivity)
    {
        editActivity = mp4editactivity;
        paused = false;
    }

	PlaybackProgressUpdater(MP4EditActivity mp4editactivity, byte byte0)
    {
        this(mp4editactivity);
    }
  
    public final void pause()
    {
        paused = true;
    }
    
    public final void resume()
    {
        paused = false;
    }

    public final void run()
    {
        if (!paused && editActivity.currentTime != null && editActivity.videoPlayer != null)
        {
            double i = editActivity.videoPlayer.getCurrentDuration();
            double k = editActivity.videoPlayer.getDuration();
            // The player's duration is copied into cardItem on every tick, as the string of a
            // double.
            editActivity.cardItem.setVideoLength((new StringBuilder()).append(k).append("").toString());
            if (k != 0.0D)
            {
                if (i <= k && editActivity.currentTime != null)
                {
                    editActivity.currentTime.setText(DateFormatter.formatDuration((long)i));
                    editActivity.progressTime.setText(DateFormatter.formatDuration((long)i));
                }
                // Reaching one second past totalSeconds ends the kept range: with totalSeconds 8,
                // a position of 9.0 stops playback.
                if (i - 1.0D >= (double)editActivity.totalSeconds || i >= k && editActivity.videoPlayer.isEof())
                {
                    editActivity.mediaSwitch.setVisibility(View.VISIBLE);
                    editActivity.vpPlay.setImageResource(R.drawable.vp_play);
                    editActivity.stopBgm();
                    editActivity.playbackStopped = true;
                    editActivity.videoPlayer.pause();
                    editActivity.playProgressBar.setEnabled(false);
                }
                // Progress is position per mille of duration: 2.5 of 10 gives 250.
                int j = (int)((i * 1000D) / k);
                (new StringBuilder()).append("progress is ").append(j).toString();
                editActivity.playProgressBar.setProgress(j);
                editActivity.progressBar.setProgress(j);
            }
        }
        // Reposting happens even when the update was skipped for a null player or time label, as
        // long as the task is not paused and a stream URL is set.
        if(!paused && editActivity.cardItem.getStreamUrl() != null)
        	editActivity.progressHandler.postDelayed(this, 500L);
    }
}
