package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Context;

/**
 * Start-up work of MainFragmentActivity off the main thread: the phone contacts are checked
 * against the server, as TabMainActivity's initialize does; FriendListFragment reads the cached
 * reply.
 */
final class StartupTask extends Thread {
	final Context context;
	final Activity activity;

	StartupTask(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public final void run() {
		TabMainActivity.checkContactAddresses(context);
	}
}
