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
    // Unknown ids are ignored. The two hang-up ids fall out of the switch to the shared call after
    // it.
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.direct_broadcast_accept:
      TalkActivity.access$2300(this.activity);
      return;
    case R.id.direct_broadcast_ignore:
      TalkActivity.access$2400(this.activity);
      return;
    case R.id.hangup_rl:
    case R.id.vc_hand_off:
    }
    TalkActivity.access$2500(this.activity);
  }
}
