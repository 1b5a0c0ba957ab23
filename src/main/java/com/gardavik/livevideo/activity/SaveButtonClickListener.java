/*
 * Saves the profile through ProfileEdit.saveProfile each time the bound view is clicked.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class SaveButtonClickListener implements View.OnClickListener {
	
	final ProfileEdit activity;
	
	SaveButtonClickListener(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ProfileEdit.saveProfile(activity);
	}
}
