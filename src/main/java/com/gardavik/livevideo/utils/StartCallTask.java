/*
 * Caller-side setup, posted by startCall 100 ms after the wakeup message so that it runs on the
 * handler thread.
 */
package com.gardavik.livevideo.utils;

import android.content.Context;

final class StartCallTask implements Runnable {
	final CallSession session;
	final Context context;
	
	StartCallTask(CallSession session, Context context) {
		this.session = session;
		this.context = context;
	}
	
	@Override
	public final void run() {
		CallSession.setUpConnection(session, context);
	}
}
