/*
 * Positive-button handler of the login-conflict dialog: finishes every stacked activity, clears
 * the logging-out flag, then starts LoginActivity in a new task, since it is launched from the
 * application context.
 */
package com.gardavik.livevideo;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardavik.livevideo.activity.LoginActivity;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final GlobalConfig config;
	
	LogoutConfirmListener(GlobalConfig config) {
		this.config = config;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		config.finishAllActivities();
		config.isLoggingOut = false;
		Intent loginIntent = new Intent();
		loginIntent.setClass(GlobalConfig.getInstance(), LoginActivity.class);  
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		config.startActivity(loginIntent);
	}
}
