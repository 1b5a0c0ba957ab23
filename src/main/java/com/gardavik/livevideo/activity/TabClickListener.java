/*
 * Maps clicks on the three tabs to view pager pages: the recommend, sort and collect tabs select
 * pages 0, 1 and 2. Each tab's layout and its button share a case, so a click on either one
 * selects the same page. Other ids are ignored.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class TabClickListener
  implements View.OnClickListener
{
  final MP4EditActivity activity;

  TabClickListener(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.radio_recommend_layout:
    case R.id.radio_recommend_btn:
      this.activity.blessViewPager.setCurrentItem(0);
      break;
    case R.id.radio_sort_layout:
    case R.id.radio_sort_btn:
      this.activity.blessViewPager.setCurrentItem(1);
      break;
    case R.id.radio_collect_layout:
    case R.id.radio_collect_btn:
      this.activity.blessViewPager.setCurrentItem(2);
      break;
    default:
      break;
    }
  }
}
