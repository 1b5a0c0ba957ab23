/*
 * Checks the comment box text and sends it with SendCommentTask2. If the text contains emoji or is
 * blank, a toast is shown instead.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class VideoDetailsCommentListener
  implements View.OnClickListener
{
  final VideoDetailsActivity activity;

  VideoDetailsCommentListener(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onClick(View paramView)
  {
    String str = this.activity.commentInput.getText().toString();
    // Emoji are rejected before the blank check, and text such as "  hi " passes both checks and
    // is sent untrimmed.
    if (VideoDetailsActivity.containsEmoji(str))
    {
      VideoDetailsActivity.showToast(this.activity, this.activity.getString(R.string.invalid_unicode));
      return;
    }
    if (str.trim().isEmpty())
    {
      VideoDetailsActivity.showToast(this.activity, this.activity.getString(R.string.text_is_null));
      return;
    }
    if (this.activity.commentInput.getText().length() > 0)
    {
      // The text is read again from the input when the task is started.
      new SendCommentTask2(this.activity).execute(new String[] { this.activity.commentInput.getText().toString() });
      return;
    }
    VideoDetailsActivity.showToast(this.activity, this.activity.getString(R.string.text_is_null));
  }
}
