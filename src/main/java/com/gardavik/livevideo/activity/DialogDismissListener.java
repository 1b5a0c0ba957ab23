/*
 * Dismisses the dialog when one is given and, unless a call is active, returns recordState to 0,
 * the state in which the record button starts a session.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

/**
 *  Dismiss dialog
 *
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	DialogDismissListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (!activity.inCall) {
			activity.recordState = 0;
		}
	}
}
