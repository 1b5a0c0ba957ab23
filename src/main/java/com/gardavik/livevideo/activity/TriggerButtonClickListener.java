/*
 * Dialog handler that clicks the activity's record button in code; performClick runs that button's
 * click listener immediately on the calling thread.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

/**
 *  Clicks the record button
 *
 */
final class TriggerButtonClickListener implements DialogInterface.OnClickListener {
	TriggerButtonClickListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Click camera button
		activity.recordButton.performClick();
	}
}
