package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.codec.MediaClock;
import com.gardavik.livevideo.R;

final class RecordTimerRunnable implements Runnable {
	final DirectBroadcastActivity activity;

	RecordTimerRunnable(DirectBroadcastActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reposts itself every 500 ms only while state is 1, and any other state ends the loop. State
	 * 0 resets the display once.
	 */
	public final void run() {
		if (activity.state == 1) {
			activity.timerHandler.postDelayed(this, 500);
			long time = 0;
			if (activity.recorder != null && activity.recorder.getMuxer() != null) {
				time = activity.recorder.getMuxer().getDuration();
			}
			String duration = MediaClock.formatDuration(time);
			// blink the recording indicator
			if (activity.tickCount % 4 == 0) {
				activity.recordIndicator.setVisibility(View.VISIBLE);
			} else if (activity.tickCount % 2 == 0) {
				activity.recordIndicator.setVisibility(View.INVISIBLE);
			}
			activity.durationText.setText(duration);
			activity.tickCount++;
			// The end button is enabled from the second tick, and the notice shows from tick 10 to
			// tick 60, which is about 5 s to 30 s.
			if (activity.itype == 0) {
				if (activity.tickCount == 2) {
					activity.endButton.setEnabled(true);
				}
				if (activity.tickCount == 10) {
					String noticeText = activity
							.getString(R.string.broadcasting_notice)
							+ "www.gardavik.com/vid="
							+ activity.recorder.getVideoId();
					activity.noticeText.setText(noticeText);
					activity.noticeText.setVisibility(View.VISIBLE);
				} else if (activity.tickCount == 60) {
					activity.noticeText.setVisibility(View.GONE);
				}
			}
		} else if (activity.state == 0) {
			activity.durationText.setText("00:00");
			activity.recordIndicator.setVisibility(View.INVISIBLE);
		}
	}
}
