/*
 * Closes the BlessModeActivity when its title bar navigation area is clicked and ignores clicks
 * from any other view.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class NavigationBackClickListener implements View.OnClickListener {

	final BlessModeActivity activity;
	
	NavigationBackClickListener(BlessModeActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_bar_navigation_layout:
			activity.finish();
			break;
		default:
			break;
		}
	}

}
