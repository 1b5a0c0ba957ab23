/*
 * Routes clicks in the order manager. The navigation area closes the activity, and each tab's
 * button or its surrounding layout moves the ViewPager to page 0, 1 or 2. OrderPageChangeListener
 * then updates the tab bar through onPageSelected.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class OrderTabClickListener implements View.OnClickListener {
	final OrderManagerActivity activity;

	OrderTabClickListener(OrderManagerActivity paramOrderManagerActivity) {
		activity = paramOrderManagerActivity;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_navigation_layout:
			activity.finish();
			break;
		case R.id.radio_paied_btn:
		case R.id.radio_paied_layout:
			activity.viewPager.setCurrentItem(0);
			break;
		case R.id.radio_finished_btn:
		case R.id.radio_finished_layout:
			activity.viewPager.setCurrentItem(1);
			break;
		case R.id.radio_un_paied_btn:
		case R.id.radio_un_paied_layout:
			activity.viewPager.setCurrentItem(2);
		}
	}
}
