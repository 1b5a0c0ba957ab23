package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class FeedbackBackListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackBackListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Returns RESULT_CANCELED with an intent naming MainActivity, then closes this screen.
		Intent intent = new Intent(this.activity, MainActivity.class);
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();

	}
}
