/*
 * Marks the call as refused, hangs up and shows the denial text. callResult is set first, so
 * hangUp already sees TALK_REFUSE.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.R;

final class TalkDenyRunnable
  implements Runnable
{
  final TalkActivity activity;

  TalkDenyRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    this.activity.callResult = TalkResult.TALK_REFUSE;
    this.activity.hangUp();
    this.activity.callStatusView.setText(R.string.communication_deny);
  }
}
