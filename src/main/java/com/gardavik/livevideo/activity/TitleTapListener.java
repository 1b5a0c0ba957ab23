package com.gardavik.livevideo.activity;

import android.view.View;

/**
 *  Opens the title dialog of the camera screen
 *
 */
final class TitleTapListener implements View.OnClickListener {
	TitleTapListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(View v) {
		activity.showTitleDialog();
	}
}
