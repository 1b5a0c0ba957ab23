/*
 * Seek bar listener for the player activity. On release it updates the play button icon, seeks to
 * the bar position, and restarts the progress timer with 500 when sActive is false. While the user
 * drags, it converts the position to a time value.
 */
package com.gardavik.livevideo.activity;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.gardavik.livevideo.R;

final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Vtc365PlayerActivity activity;

    SeekChangeListener(Vtc365PlayerActivity seekchangelisten) {
        this.activity = seekchangelisten;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        int i = seekbar.getProgress();
        ImageView imageview = (ImageView) activity
                .findViewById(R.id.img_vp_play);
        // The icon reflects whether the player was playing before the seek.
        if (activity.mediaPlayer.isPlaying())
            imageview.setImageResource(R.drawable.videodetail_btn_pause);
        else
            imageview.setImageResource(R.drawable.videodetail_btn_play);
        activity.mediaPlayer.seek(i);
        if (!Vtc365PlayerActivity.sActive)
            activity.restartProgressTimer(500);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (flag) {
            // Progress is read as tenths of a percent: totalDuration 60000 and i = 500 give 60000
            // * 50 / 100 = 30000.
            long l = (long) ((activity.totalDuration * (i / 10F)) / 100D);
            Vtc365PlayerActivity.formatTime(l);
        }
    }
}
