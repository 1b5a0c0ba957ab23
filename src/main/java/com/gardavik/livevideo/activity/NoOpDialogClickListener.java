/*
 * A dialog click listener whose onClick does nothing.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
	final ProfileEdit activity;

	NoOpDialogClickListener(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
