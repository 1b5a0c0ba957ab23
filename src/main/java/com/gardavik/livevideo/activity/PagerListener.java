package com.gardavik.livevideo.activity;

final class PagerListener
  implements android.support.v4.view.at
{
  final MP4EditActivity activity;

  PagerListener(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void a(int paramInt)
  {
    // Refreshes the tabs before enabling by the given position.
    this.activity.updateTabs();
    this.activity.setEnablebyPos(paramInt);
  }
}
