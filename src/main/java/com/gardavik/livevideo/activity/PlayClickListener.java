/*
 * Play/pause button handler for the editor, with three paths. With no player it starts one along
 * with the background music. At end of file it seeks back to cutStart and resumes. Otherwise it
 * toggles between paused and playing, flipping playbackStopped each time.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

/**
 * 事件处理
 * 
 */
final class PlayClickListener implements View.OnClickListener
{
    final MP4EditActivity editActivity;
    
    PlayClickListener(MP4EditActivity mp4editactivity)
    {
        editActivity = mp4editactivity;
    }
    
    public final void onClick(View view)
    {
        if (null == editActivity.videoPlayer)
        {
            MP4EditActivity.startVideoPlayer(editActivity);
            MP4EditActivity.playBgm(editActivity, editActivity.counter);
        }
        else if (editActivity.videoPlayer.isEof())
        {
            editActivity.playProgressBar.setEnabled(true);
            editActivity.playbackStopped = false;
            // Seek positions use a 0 to 1000 scale of the full duration: cutStart 2 of
            // durationSeconds 10 gives 200.
            int i = (int)(((float)editActivity.cutStart / editActivity.durationSeconds) * 1000F);
            editActivity.videoPlayer.seek(i);
            editActivity.videoPlayer.resume();
            MP4EditActivity.playBgm(editActivity, editActivity.counter);
            editActivity.startProgressUpdater();
            editActivity.mediaSwitch.setVisibility(View.GONE);
            editActivity.vpPlay.setImageResource(R.drawable.vp_pause);
        }
        else
        {
            if (editActivity.playbackStopped)
            {
                editActivity.playProgressBar.setEnabled(true);
                int j = (int)(((float)editActivity.cutStart / editActivity.durationSeconds) * 1000F);
                int k = (int)(((float)editActivity.totalSeconds / editActivity.durationSeconds) * 1000F);
                int l;
                // Resuming keeps the bar's position if it lies inside the kept range j to k, and
                // otherwise restarts at cutStart. With cutStart 2 and totalSeconds 8 of 10, a
                // progress of 900 is outside 200 to 800, so 200 is used.
                if (editActivity.playProgressBar.getProgress() >= j && editActivity.playProgressBar.getProgress() <= k)
                    l = editActivity.playProgressBar.getProgress();
                else
                    l = j;
                editActivity.videoPlayer.seek(l);
                editActivity.videoPlayer.resume();
                MP4EditActivity.resumeBgm(editActivity);
                editActivity.mediaSwitch.setVisibility(View.GONE);
                editActivity.vpPlay.setImageResource(R.drawable.vp_pause);
            }
            else
            {
                // Pausing disables the progress bar and shows the media switch again.
                editActivity.playProgressBar.setEnabled(false);
                editActivity.videoPlayer.pause();
                MP4EditActivity.pauseBgm(editActivity);
                editActivity.mediaSwitch.setVisibility(View.VISIBLE);
                editActivity.vpPlay.setImageResource(R.drawable.vp_play);
            }
            // Runs after either branch, so a resume clears playbackStopped and a pause sets it.
            editActivity.playbackStopped = !editActivity.playbackStopped;
        }
    }
}
