/*
 * Click listener for the title bar of the details screen: a click on the navigation layout
 * finishes the activity, and any other view id is ignored.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class NavigationClickListener
  implements View.OnClickListener
{
  final BlessSortDetailsActivity activity;

  NavigationClickListener(BlessSortDetailsActivity paramBlessSortDetailsActivity)
  {
    this.activity = paramBlessSortDetailsActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.title_bar_navigation_layout:
      this.activity.finish();
      break;
    default:
      break;
    }
  }
}
