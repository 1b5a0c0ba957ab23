/*
 * Handles clicks on the welcome screen: the start_program button opens LoginActivity and finishes
 * the welcome activity so Back does not return to it, and clicks on other views are ignored.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.R;

final class WelcomeClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	WelcomeClickListener(WelcomeActivity welcomeActivity) {
		activity = welcomeActivity;
		
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_program:
			Intent i = new Intent();
			i.setClass(activity, LoginActivity.class);
			activity.startActivity(i);
			activity.finish();
		}
		
	}

}
