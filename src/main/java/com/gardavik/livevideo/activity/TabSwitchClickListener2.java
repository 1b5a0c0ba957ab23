/*
 * Click listener for the three tabs of BlessSortDetailsActivity: each tab's layout id and button
 * id both select the same viewPager page, with recommend as 0, sort as 1 and collect as 2; any
 * other id is ignored.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class TabSwitchClickListener2 implements
		android.view.View.OnClickListener {

	final BlessSortDetailsActivity activity;

	TabSwitchClickListener2(BlessSortDetailsActivity blesssortdetailsactivity) {
		activity = blesssortdetailsactivity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.radio_recommend_layout:
		case R.id.radio_recommend_btn:
			activity.viewPager.setCurrentItem(0);
			break;
		case R.id.radio_sort_layout:
		case R.id.radio_sort_btn:
			activity.viewPager.setCurrentItem(1);
			break;
		case R.id.radio_collect_layout:
		case R.id.radio_collect_btn:
			activity.viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
