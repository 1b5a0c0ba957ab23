/*
 * Shows the communication error message in the talk screen's call status view, first making that
 * view visible because it may have been hidden.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class CommunicationErrorRunnable
  implements Runnable
{
  final TalkActivity activity;

  CommunicationErrorRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    this.activity.callStatusView.setVisibility(View.VISIBLE);
    this.activity.callStatusView.setText(R.string.communication_error);
  }
}
