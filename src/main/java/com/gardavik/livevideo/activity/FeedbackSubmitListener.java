/*
 * Starts sending feedback when the content field has text, running the activity itself as the
 * Runnable on a new thread and showing a non-cancelable spinner that FeedbackHandler later
 * dismisses. Empty text only shows a notice.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (activity.contentEdit.getText().length() > 0) {
			new Thread(this.activity).start();
			activity.progressDialog = new ProgressDialog(this.activity);
			activity.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setMessage(activity
					.getString(R.string.sending_feedback));
			activity.progressDialog.setIcon(null);
			activity.progressDialog.setIndeterminate(true);
			// Not cancelable, so the spinner stays up until the send result arrives.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
		} else {
			FeedbackActivity.showMessage(this.activity,
					this.activity.getString(R.string.text_is_null));
			return;
		}

	}
}
