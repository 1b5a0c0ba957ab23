/*
 * Restyles MineFragment's four tab buttons when the pager selects a page, and saves that page
 * index for MineFragment.onStart.
 */
package com.gardavik.livevideo.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;

final class TabPageChangeListener implements OnPageChangeListener {

	final MineFragment owner;
	TabPageChangeListener(MineFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int id) {
		// All four tabs are first reset to dark gray with no background, so only the selected one
		// ends up highlighted.
		owner.localBtn.setTextColor(owner.getResources().getColor(R.color.darkgray));
		owner.localBtn.setBackgroundDrawable(null);

		owner.publishBtn.setTextColor(owner.getResources().getColor(R.color.darkgray));
		owner.publishBtn.setBackgroundDrawable(null);

		owner.followBtn.setTextColor(owner.getResources().getColor(R.color.darkgray));
		owner.followBtn.setBackgroundDrawable(null);

		owner.directBtn.setTextColor(owner.getResources().getColor(R.color.darkgray));
		owner.directBtn.setBackgroundDrawable(null);

		// Ids follow the page order built in MineFragment: 0 local, 1 publish, 2 follow, 3 direct.
		// Any other id leaves every tab plain.
		switch(id)
		{
		case 0: 
			owner.localBtn.setTextColor(owner.getResources().getColor(R.color.white));
			owner.localBtn.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 1: 
			owner.publishBtn.setTextColor(owner.getResources().getColor(R.color.white));
			owner.publishBtn.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 2: 
			owner.followBtn.setTextColor(owner.getResources().getColor(R.color.white));
			owner.followBtn.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 3: 
			owner.directBtn.setTextColor(owner.getResources().getColor(R.color.white));
			owner.directBtn.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.bg_tab_selected));
			break;
		}

		// Stored even for an unknown id; MineFragment.onDestroy resets it to 0.
		MainFragmentActivity.selectedPosition = id;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
