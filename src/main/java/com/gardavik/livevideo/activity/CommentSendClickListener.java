/*
 * Checks the comment box text before sending it: text with emoji or only whitespace is refused
 * with a toast, and otherwise a SendCommentTask posts it.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

/**
 * 评论的点击事件
 */
final class CommentSendClickListener implements View.OnClickListener {
	final PictureDetailsActivity activity;

	CommentSendClickListener(PictureDetailsActivity paramPictureDetailsActivity) {
		this.activity = paramPictureDetailsActivity;
	}

	public final void onClick(View v) {
		String str = this.activity.commentInput.getText().toString();

		// Emoji are checked first, so input made only of emoji gets the invalid-character toast
		// rather than the empty-text one.
		if (PictureDetailsActivity.containsEmoji(str)) {
			PictureDetailsActivity.showToast(this.activity,
					this.activity.getString(R.string.invalid_unicode));
			return;
		}

		if (str.trim().isEmpty()) {
			PictureDetailsActivity.showToast(this.activity,
					this.activity.getString(R.string.text_is_null));
			return;
		}

		if (this.activity.commentInput.getText().length() > 0) {
			// The untrimmed text is sent, so leading and trailing spaces reach the server.
			new SendCommentTask(this.activity, (byte) 0)
					.execute(new String[] { this.activity.commentInput
							.getText().toString() });
		} else {
			PictureDetailsActivity.showToast(this.activity,
					this.activity.getString(R.string.text_is_null));

		}

	}
}
