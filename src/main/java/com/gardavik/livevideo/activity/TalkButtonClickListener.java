/*
 * Sends clicks on the talk screen's buttons to the activity: accept, ignore (which refuses the
 * call) or hang up. Any other view id is ignored.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class TalkButtonClickListener
  implements View.OnClickListener
{
  final TalkActivity activity;

  TalkButtonClickListener(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.direct_broadcast_accept:
      this.activity.acceptCall();
      return;
    case R.id.direct_broadcast_ignore:
      this.activity.refuseCall();
      return;
    // Both hang-up ids fall through to hangUpLocally below.
    case R.id.hangup_rl:
    case R.id.vc_hand_off:
    }
    this.activity.hangUpLocally();
  }
}
