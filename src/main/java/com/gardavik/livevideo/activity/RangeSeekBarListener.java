/*
 * Links the trim range seek bar to the edit activity. Dragging a thumb seeks the player. A
 * finished range change stores the cut start and end, updates the time label, decides whether a
 * cut is needed and swaps the confirm icon. Values are whole seconds from 0 to maxProgress.
 */
package com.gardavik.livevideo.activity;

import android.view.Gravity;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.view.Mp4CutSeekbar;

final class RangeSeekBarListener implements Mp4CutSeekbar.OnRangeSeekBarChangeListener {
	
	final MP4BAFEditActivity activity;
	final Mp4CutSeekbar seekbar;
	final int maxProgress;
	
	RangeSeekBarListener(MP4BAFEditActivity activity, int maxProgress, Mp4CutSeekbar seekbar) {
		this.activity = activity;
		this.maxProgress = maxProgress;
		this.seekbar = seekbar;
	}
	

	@Override
	public void onRangeSeekBarProgressChanged(Mp4CutSeekbar bar,
			Object progress) {
		Integer progressInt = (Integer) progress;
		if (null != activity.player && activity.firstPlay) {
			// Maps the position onto a 0-1000 scale; for example, 30 of a maxProgress of 120 seeks
			// to 250. Float division avoids truncation to 0, and seeking happens only while
			// firstPlay is set.
			activity.player
					.seek((int) ((float) progressInt / maxProgress * 1000));
		}
	}

	@Override
	public void onRangeSeekBarValuesChanged(Mp4CutSeekbar bar, Object minValue, Object maxValue) {
		Integer min = (Integer) minValue;
		Integer max = (Integer) maxValue;
		
		activity.cutStart = min;
		// durationSeconds holds the end second of the range, not its length. For min 65 and max
		// 130 the label reads 01:05-02:10 followed by the total.
		activity.durationSeconds = max;
		// update cut time text
		activity.cutTimeText.setText(String.format("%02d:%02d-%02d:%02d / %02d:%02d", 
				min/60, min%60, max/60, max%60, activity.totalMinutes, activity.totalSeconds));
		// No cut is needed when the range is empty or spans the whole clip, from 0 to maxProgress.
		if (activity.durationSeconds - activity.cutStart <= 0
				|| (activity.cutStart == 0 && activity.durationSeconds == maxProgress)) { // no need to cut
			activity.cutHintText.setVisibility(View.GONE);
			activity.cutChanged = false; 
		} else {
			// need to cut
			activity.cutChanged = true;
			// The hint is padded from the left thumb's x to the right thumb's x, each rounded by
			// adding 0.5 before truncation, so centering places it between the thumbs.
			int paddingLeft =  (int)(seekbar.getLeftNormalizedCoord() + 0.5f);
			int paddingRight = (int) (seekbar.getRightNormalizedCoord() + 0.5f);
			activity.cutHintText.setGravity(Gravity.CENTER); // center in the left and right thumb
			activity.cutHintText.setPadding(paddingLeft, 0, activity.cutSeekbarLayout.getWidth() - paddingRight, 0);
			activity.cutHintText.setVisibility(View.VISIBLE);
		}
		// cutDragged records which icon is showing, so the drawable is reloaded only when the need
		// for a cut actually flips.
		if (activity.cutChanged != activity.cutDragged) {	
			if (activity.cutChanged) {
				activity.cutIcon.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.videoeditor_btn_confirm_hove));
				activity.cutDragged = true;
			} else {
				activity.cutIcon.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.videoeditor_btn_confirm));
				activity.cutDragged = false;
			}
		}
	}
	
}
