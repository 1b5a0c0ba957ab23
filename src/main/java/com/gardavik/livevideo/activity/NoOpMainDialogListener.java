/*
 * Dialog button handler with an empty body; a click on it changes no activity state.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

/**
 *  Do nothing
 *
 */
final class NoOpMainDialogListener implements DialogInterface.OnClickListener {
	NoOpMainDialogListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
