/*
 * Stores the seek bar's chosen start and end in rangeStart and clipDuration and shows them as an
 * mm:ss range against the clip's total length.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.view.RangeSeekBar;

/**
 * 滑动条事件
 */
final class RangeSeekChangeListener implements
		RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

	final VideoEditActivity activity;

	RangeSeekChangeListener(VideoEditActivity videoEditActivity) {
		activity = videoEditActivity;
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekbar,
			Integer min, Integer max) {
		activity.rangeStart = min;
		activity.clipDuration = max;
		// Values are split by 60, so 75 and 130 show "01:15-02:10".
		activity.cutTimeView.setText(String.format("%02d:%02d-%02d:%02d / %02d:%02d",min/60, min%60, max/60, max%60,
				activity.clipMinutes, activity.clipSeconds));
	}

}
