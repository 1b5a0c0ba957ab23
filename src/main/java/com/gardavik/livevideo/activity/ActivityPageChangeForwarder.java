package com.gardavik.livevideo.activity;

import android.support.v4.view.ViewPager;

/**
 * Page changes of BlessSortDetailsActivity's pager: every tab button is reset, then the one of
 * the page shown is selected.
 */
final class ActivityPageChangeForwarder implements ViewPager.OnPageChangeListener {
	final BlessSortDetailsActivity activity;

	ActivityPageChangeForwarder(BlessSortDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		BlessSortDetailsActivity.resetTabButtons(activity);
		BlessSortDetailsActivity.selectTabButton(activity, position);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
