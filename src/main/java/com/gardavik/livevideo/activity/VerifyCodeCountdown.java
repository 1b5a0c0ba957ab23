/*
 * Counts the get-code button down once per second on the activity handler, decrementing before
 * display, so a countdown of 100 first shows 99. At zero or below it restores the button and stops
 * re-posting.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.R;

final class VerifyCodeCountdown implements Runnable{
	final FindPwdActivity activity;

	VerifyCodeCountdown(FindPwdActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.countdown--;
		if (activity.countdown <= 0) {
			activity.getVerifyCodeButton.setEnabled(true);
			activity.getVerifyCodeButton.setText(activity
					.getString(R.string.get_verify_code));
		} else {
			activity.getVerifyCodeButton.setEnabled(false);
			activity.getVerifyCodeButton.setText(activity
					.getString(R.string.send_again)
					+ "(" + activity.countdown + ")");
			activity.handler.postDelayed(this, 1000);
		}
	}
}
