/*
 * Seek bar listener for the edit screen, where only the end of a drag acts. It sets the play or
 * pause icons from the player's current state and seeks to the bar's progress. It then restarts
 * the progress updater when the activity is not marked as playing.
 */
package com.gardavik.livevideo.activity;

import android.widget.SeekBar;

import com.gardavik.livevideo.R;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final VideoEditActivity activity;

    SeekBarListener2(VideoEditActivity videoeditactivity) {
        this.activity = videoeditactivity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaSwitchButton.setImageResource(R.drawable.video_edit_pause);
                activity.playButton.setImageResource(R.drawable.vp_pause);
            } else {
                activity.mediaSwitchButton.setImageResource(R.drawable.video_edit_play);
                activity.playButton.setImageResource(R.drawable.vp_play);
            }
            int i = seekbar.getProgress();
            // The raw progress value is passed to seek without scaling.
            activity.mediaPlayer.seek(i);
            // The activity's isPlaying field, not mediaPlayer.isPlaying(), decides whether the
            // updater restarts.
            if (!activity.isPlaying) {
                activity.restartProgressUpdater();
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    }
}
