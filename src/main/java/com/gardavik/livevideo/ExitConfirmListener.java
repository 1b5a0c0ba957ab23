/*
 * Negative-button handler of the login-conflict dialog: it finishes every stacked activity, clears
 * the logging-out flag, then ends the whole process with System.exit(0).
 */
package com.gardavik.livevideo;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final GlobalConfig config;
	
	ExitConfirmListener(GlobalConfig config) {
		this.config = config;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		config.finishAllActivities();
		config.isLoggingOut = false;
		System.exit(0);
	}
}
