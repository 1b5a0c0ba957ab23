/*
 * Returns the editor to its first page: firstPage is shown, the other three pages are hidden, and
 * the title bar is set to mode 1.
 */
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
    this.activity.firstPage.setVisibility(View.VISIBLE);
    // INVISIBLE, unlike GONE, keeps the hidden pages' layout space.
    this.activity.secondPage.setVisibility(View.INVISIBLE);
    this.activity.thirdPage.setVisibility(View.INVISIBLE);
    this.activity.fourPage.setVisibility(View.INVISIBLE);
    MP4EditActivity.setTitleBarMode(this.activity, 1);
  }
}
