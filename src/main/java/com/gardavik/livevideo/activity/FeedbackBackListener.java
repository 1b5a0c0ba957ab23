package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

final class FeedbackBackListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackBackListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Returns result code 0 with an intent naming MainActivity, then closes this screen.
		Intent intent = new Intent(this.activity, MainActivity.class);
		activity.setResult(0, intent);
		activity.finish();

	}
}
