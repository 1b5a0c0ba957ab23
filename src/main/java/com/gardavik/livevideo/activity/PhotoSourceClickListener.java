package com.gardavik.livevideo.activity;

import android.view.View;

/**
 * The portrait edit button: asks whether the new portrait comes from the album or the camera.
 */
final class PhotoSourceClickListener implements View.OnClickListener {

	final ProfileEdit activity;

	PhotoSourceClickListener(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ProfileEdit.showPhotoSourceDialog(activity);
	}
}
