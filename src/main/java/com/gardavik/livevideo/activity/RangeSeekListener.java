/*
 * Reacts to the trim seek bar. Moving a thumb while cover mode is on seeks the player to that
 * point. Settling on a range copies its ends into cutStart and totalSeconds and updates the time
 * label. When the range is a real sub-range of the clip, it also shows a hint between the thumbs
 * and a highlighted confirm icon.
 */
package com.gardavik.livevideo.activity;

import android.view.Gravity;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.view.Mp4CutSeekbar;

final class RangeSeekListener implements Mp4CutSeekbar.OnRangeSeekBarChangeListener {

    final MP4EditActivity activity;

    /** Full length of the video, the seek bar's maximum value */
    final int durationMs;

    final Mp4CutSeekbar seekbar;

    RangeSeekListener(MP4EditActivity activity, int durationMs, Mp4CutSeekbar rangeSeekBar) {
        super();
        this.activity = activity;
        this.durationMs = durationMs;
        this.seekbar = rangeSeekBar;
    }

    @Override
    public void onRangeSeekBarProgressChanged(Mp4CutSeekbar bar,

    Object newValue) {
        Integer progress = (Integer) newValue;

        if (activity.videoPlayer != null && activity.showCover) {
            // The value becomes a 0-1000 fraction of durationMs: progress 30000 of 60000 seeks to
            // 500.
            activity.videoPlayer.seek((int) ((float) progress / durationMs * 1000));
        }

    }

    @Override
    public void onRangeSeekBarValuesChanged(Mp4CutSeekbar bar, Object minValue, Object maxValue) {
        Integer minMillis = (Integer) minValue;
        Integer maxMillis = (Integer) maxValue;

        activity.cutStart = minMillis;
        activity.totalSeconds = maxMillis;
        // Each end is split by 60 into two-digit fields, so 75 prints as 01:15. The total after
        // the slash comes from the activity's minutes and seconds.
        activity.cutTime.setText(String.format("%02d:%02d-%02d:%02d / %02d:%02d", minMillis / 60,
                minMillis % 60, maxMillis / 60, maxMillis % 60, activity.minutes,
                activity.seconds));

        // An empty range, or one running from 0 to durationMs, counts as no cut: the hint is
        // hidden and rangeSeeking is cleared.
        if (activity.totalSeconds - activity.cutStart <= 0 || activity.cutStart == 0
                && activity.totalSeconds == durationMs) {
            activity.cutHintText.setVisibility(View.GONE);
            activity.rangeSeeking = false;
        } else {
            activity.rangeSeeking = true;
            // Thumb coordinates are rounded to the nearest pixel. The right padding is the layout
            // width minus the right thumb's coordinate, which centres the hint between the two
            // thumbs.
            int paddingLeft = (int) (seekbar.getLeftNormalizedCoord() + 0.5f);
            int paddingRight = (int) (seekbar.getRightNormalizedCoord() + 0.5f);
            activity.cutHintText.setGravity(Gravity.CENTER);
            activity.cutHintText.setPadding(paddingLeft, 0, activity.cutSeekbarLayout.getWidth()
                    - paddingRight, 0);
            activity.cutHintText.setVisibility(View.VISIBLE);
        }

        // rangeDragging remembers which icon is currently shown, so the drawable is only swapped
        // when rangeSeeking changes.
        if (activity.rangeSeeking != activity.rangeDragging) {
            if (activity.rangeSeeking) {
                activity.mp4CutIcon.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.videoeditor_btn_confirm_hove));
                activity.rangeDragging = true;
            } else {
                activity.mp4CutIcon.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.videoeditor_btn_confirm));
                activity.rangeDragging = false;
            }
        }
    }
}
