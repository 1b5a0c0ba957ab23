/*
 * Any click finishes the held FriendsRelatedActivity; the activity sets it on its title bar's
 * navigation area.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

/**
 * The title bar's back area closes FriendsRelatedActivity.
 */
final class FriendsRelatedBackListener implements View.OnClickListener {
	final FriendsRelatedActivity activity;

	FriendsRelatedBackListener(FriendsRelatedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
