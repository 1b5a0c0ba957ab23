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
    
    /**
     * Editor clicks toggle playback between three states: no player yet, playback finished, or
     * playing/paused.
     */
    PlayClickListener(MP4EditActivity mp4editactivity)
    {
        editActivity = mp4editactivity;
    }
    
    public final void onClick(View view)
    {
        if (null == editActivity.player)
        {
            MP4EditActivity.access$2600(editActivity);
            MP4EditActivity.access$6100(editActivity, editActivity.musicResId);
        }
        else if (editActivity.player.isCompleted())
        {
            editActivity.seekBar.setEnabled(true);
            editActivity.playbackStopped = false;
            // The seek bar works in thousandths of the duration. For example, cutStart 3000 with
            // duration 12000 gives 250.
            int i = (int)(((float)editActivity.cutStart / editActivity.duration) * 1000F);
            editActivity.player.seekTo(i);
            editActivity.player.start();
            MP4EditActivity.access$6100(editActivity, editActivity.musicResId);
            editActivity.onPlaybackStarted();
            editActivity.playOverlay.setVisibility(View.GONE);
            editActivity.playPauseIcon.setImageResource(R.drawable.vp_pause);
        }
        else
        {
            if (editActivity.playbackStopped)
            {
                editActivity.seekBar.setEnabled(true);
                int j = (int)(((float)editActivity.cutStart / editActivity.duration) * 1000F);
                int k = (int)(((float)editActivity.cutEnd / editActivity.duration) * 1000F);
                int l;
                // Resume from the current seek bar position only if it lies inside the cut range.
                // Otherwise restart at cutStart.
                if (editActivity.seekBar.getProgress() >= j && editActivity.seekBar.getProgress() <= k)
                    l = editActivity.seekBar.getProgress();
                else
                    l = j;
                editActivity.player.seekTo(l);
                editActivity.player.start();
                MP4EditActivity.access$2300(editActivity);
                editActivity.playOverlay.setVisibility(View.GONE);
                editActivity.playPauseIcon.setImageResource(R.drawable.vp_pause);
            }
            else
            {
                editActivity.seekBar.setEnabled(false);
                editActivity.player.pause();
                MP4EditActivity.access$2200(editActivity);
                editActivity.playOverlay.setVisibility(View.VISIBLE);
                editActivity.playPauseIcon.setImageResource(R.drawable.vp_play);
            }
            // This flips once after either branch, so playbackStopped now matches the state just
            // entered.
            editActivity.playbackStopped = !editActivity.playbackStopped;
        }
    }
}
