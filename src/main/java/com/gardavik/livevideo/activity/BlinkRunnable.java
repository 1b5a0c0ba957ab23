/*
 * Re-posts itself on the activity's handler every 1000 ms while status is 1 or 2, setting the
 * start button's drawable and flipping blinkFlag on each run. Any other status ends the cycle.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.R;

final class BlinkRunnable implements Runnable {
	final DirectBroadcastActivity activity;

	private boolean blinkFlag;

	BlinkRunnable(DirectBroadcastActivity activity) {
		this.activity = activity;
		this.blinkFlag = true;
	}

	public final void run() {
		// repeats every second while broadcasting or in the error state
		if ((this.activity.status == 1) || (this.activity.status == 2)) {
			this.activity.unusedHandler.postDelayed(this, 1000L);

			this.activity.startButton.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.direct_end));
			this.blinkFlag = (!this.blinkFlag);
		}
	}
}
