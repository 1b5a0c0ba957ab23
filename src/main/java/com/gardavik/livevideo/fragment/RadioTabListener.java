/*
 * Switches MineFragment's viewPager to the page for the tapped tab. Each tab's layout id and
 * button id both map to one of pages 0 to 3, and any other id is ignored.
 */
package com.gardavik.livevideo.fragment;

import android.view.View;

import com.gardavik.livevideo.R;

final class RadioTabListener implements android.view.View.OnClickListener {

	RadioTabListener(MineFragment mineFragment) {
		this.fragment = mineFragment;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.radio_local_layout:
		case R.id.radio_local_btn:
			fragment.viewPager.setCurrentItem(0);
			break;
		case R.id.radio_publish_layout:
		case R.id.radio_publish_btn:
			fragment.viewPager.setCurrentItem(1);
			break;
		case R.id.radio_follow_layout:
		case R.id.radio_follow_btn:
			fragment.viewPager.setCurrentItem(2);
			break;
		case R.id.radio_direct_layout:
		case R.id.radio_direct_btn:
			fragment.viewPager.setCurrentItem(3);
			break;
		}
	}

	private MineFragment fragment;
}
