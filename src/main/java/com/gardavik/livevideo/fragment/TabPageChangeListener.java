package com.gardavik.livevideo.fragment;

import android.support.v4.view.at;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;

final class TabPageChangeListener implements at {

	final MineFragment owner;
	TabPageChangeListener(MineFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(int id) {
		// All four buttons are reset to gray with no background first, so only the selected one
		// ends up highlighted.
		owner.localBtn.setTextColor(owner.e().getColor(R.color.darkgray));
		owner.localBtn.setBackgroundDrawable(null);

		owner.publishBtn.setTextColor(owner.e().getColor(R.color.darkgray));
		owner.publishBtn.setBackgroundDrawable(null);

		owner.followBtn.setTextColor(owner.e().getColor(R.color.darkgray));
		owner.followBtn.setBackgroundDrawable(null);

		owner.directBtn.setTextColor(owner.e().getColor(R.color.darkgray));
		owner.directBtn.setBackgroundDrawable(null);

		// Ids 0 to 3 match the button order. Any other id leaves every tab unhighlighted but is
		// still stored.
		switch(id)
		{
		case 0: 
			owner.localBtn.setTextColor(owner.e().getColor(R.color.white));
			owner.localBtn.setBackgroundDrawable(owner.e().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 1: 
			owner.publishBtn.setTextColor(owner.e().getColor(R.color.white));
			owner.publishBtn.setBackgroundDrawable(owner.e().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 2: 
			owner.followBtn.setTextColor(owner.e().getColor(R.color.white));
			owner.followBtn.setBackgroundDrawable(owner.e().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 3: 
			owner.directBtn.setTextColor(owner.e().getColor(R.color.white));
			owner.directBtn.setBackgroundDrawable(owner.e().getDrawable(R.drawable.bg_tab_selected));
			break;
		}

		// Stored so MineFragment reopens this page the next time o runs.
		MainFragmentActivity.selectedPosition = id;
	}
}
