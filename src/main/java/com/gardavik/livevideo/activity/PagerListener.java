/*
 * Keeps the tab row in step with the view pager. On each page selection it calls resetTabColors
 * and then highlightTab with the selected index. Scroll events and scroll state changes are
 * ignored.
 */
package com.gardavik.livevideo.activity;

final class PagerListener
  implements android.support.v4.view.ViewPager.OnPageChangeListener
{
  final MP4EditActivity activity;

  PagerListener(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    MP4EditActivity.resetTabColors(this.activity);
    MP4EditActivity.highlightTab(this.activity, paramInt);
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
  }
}
