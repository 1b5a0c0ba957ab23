/*
 * Ignores every click; the activity reference it holds is never read.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

	final MP4BAFEditActivity activity;	
	
	EmptyClickListener(MP4BAFEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}

}
