/*
 * Requests connection stats every 5000 ms on the handler thread, and stops rescheduling itself
 * once disposal has nulled the peer connection.
 */
package com.gardavik.livevideo.utils;

import android.os.Handler;

final class StatsTask implements Runnable {
	final CallSession session;

	StatsTask(CallSession session) {
		this.session = session;
	}
	
	@Override
	public final void run() {
		if (session.peerConnection != null) {
			StatsLogger logger = new StatsLogger(session);
			session.peerConnection.getStats(logger, null);
			Handler handler = session.handler;
			handler.postDelayed(this, 5000);
		}
	}
}
