/*
 * Timer tick for the recording screen. While recordState is 1 it reposts itself every 500 ms and
 * shows the muxer's elapsed time, or 0 without a recorder or muxer; in state 0 it resets the
 * display and stops; any other state stops it unchanged.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.codec.MediaClock;
import com.gardavik.livevideo.R;

final class RecordTimerTask implements Runnable {
	RecordTimerTask(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void run() {
		if (activity.recordState == 1) {
			activity.timerHandler.postDelayed(this, 500L);

			long duration = 0;
			if (activity.recorder != null
					&& activity.recorder.getMuxer() != null) {
				duration = activity.recorder.getMuxer().getElapsedTime();
			}
			String durationStr = MediaClock.formatDuration(duration);
			// recordSeconds advances once per tick, so the icon blinks: values 0 and 1 shown, 2
			// and 3 hidden, 4 shown again, about one second each.
			if (activity.recordSeconds % 4 == 0) {
				activity.timerIcon.setVisibility(View.VISIBLE);
			} else if (activity.recordSeconds % 2 == 0) {
				activity.timerIcon.setVisibility(View.INVISIBLE);
			}

			activity.recordTimeView.setText(durationStr);
			activity.recordSeconds++;
			// In liveMode 0 the counter values 2, 10 and 60 re-enable the record button, show the
			// link tip and hide it, roughly 1, 5 and 30 seconds of ticks from a count of 0.
			if (activity.liveMode == 0) {
				if (activity.recordSeconds == 2) {
					activity.recordButton.setEnabled(true);
				}
				if (activity.recordSeconds == 10) {
					activity.tipView.setText(activity
							.getString(R.string.broadcasting_notice)
							+ "www.video-share.example/vid="
							+ activity.recorder.getVideoId());
					activity.tipView.setVisibility(View.VISIBLE);
				} else if (activity.recordSeconds == 60) {
					activity.tipView.setVisibility(View.GONE);
				}
			}
		} else if (activity.recordState == 0) {
			activity.recordTimeView.setText("00:00");
			activity.timerIcon.setVisibility(View.INVISIBLE);
		}
	}
}
