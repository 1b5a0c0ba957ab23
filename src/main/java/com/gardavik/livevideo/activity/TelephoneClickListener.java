package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The phone row of a profile: opens the dialer with the number shown.
 */
final class TelephoneClickListener implements View.OnClickListener {

	final VtcProfile profile;

	TelephoneClickListener(VtcProfile profile) {
		this.profile = profile;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + profile.telephone));
		profile.startActivity(intent);
	}
}
