package com.gardavik.livevideo.activity;

import android.view.View;

final class TabSwitchClickListener
  implements View.OnClickListener
{
  final MP4EditActivity activity;

  TabSwitchClickListener(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // 0 is VISIBLE and 4 is INVISIBLE. Only panel one shows, and the hidden panels keep their
    // space.
    this.activity.firstPage.setVisibility(0);
    this.activity.secondPage.setVisibility(4);
    this.activity.thirdPage.setVisibility(4);
    this.activity.fourPage.setVisibility(4);
    MP4EditActivity.setTitleBarMode(this.activity, 1);
  }
}
