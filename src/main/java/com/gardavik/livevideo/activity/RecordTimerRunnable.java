/*
 * Drives the recording display every 500 ms while status is 1. It shows the muxer's elapsed time
 * and blinks the record icon. When recordMode is 0, it also enables the start button and shows,
 * then hides, the viewer address. Status 0 resets the display and stops the cycle.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.codec.MediaClock;
import com.gardavik.livevideo.R;

final class RecordTimerRunnable implements Runnable {
	final DirectBroadcastActivity activity;

	RecordTimerRunnable(DirectBroadcastActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.status == 1) {
			activity.sessionHandler.postDelayed(this, 500);
			long time = 0;
			if (activity.broadcastSession != null && activity.broadcastSession.getMuxer() != null) {
				time = activity.broadcastSession.getMuxer().getElapsedTime();
			}
			String duration = MediaClock.formatDuration(time);
			// blink the recording indicator
			if (activity.elapsedSeconds % 4 == 0) {
				activity.flashRecordIcon.setVisibility(View.VISIBLE);
			} else if (activity.elapsedSeconds % 2 == 0) {
				activity.flashRecordIcon.setVisibility(View.INVISIBLE);
			}
			activity.statusTextView.setText(duration);
			activity.elapsedSeconds++;
			if (activity.recordMode == 0) {
				// Counted after the increment: 2 runs (about one second) enable the button, 10
				// (about five) show the address and 60 (about thirty) hide it.
				if (activity.elapsedSeconds == 2) {
					activity.startButton.setEnabled(true);
				}
				if (activity.elapsedSeconds == 10) {
					String noticeText = activity
							.getString(R.string.broadcasting_notice)
							+ "www.gardavik.com/vid="
							+ activity.broadcastSession.getVideoId();
					activity.broadcastAddressView.setText(noticeText);
					activity.broadcastAddressView.setVisibility(View.VISIBLE);
				} else if (activity.elapsedSeconds == 60) {
					activity.broadcastAddressView.setVisibility(View.GONE);
				}
			}
		} else if (activity.status == 0) {
			activity.statusTextView.setText("00:00");
			activity.flashRecordIcon.setVisibility(View.INVISIBLE);
		}
	}
}
