/*
 * Restarts the video source on the handler thread, but only when a source exists and a task
 * stopped it earlier.
 */
package com.gardavik.livevideo.utils;

final class RestartCaptureTask implements Runnable {
	final CallSession session;
	
	RestartCaptureTask(CallSession session) {
		this.session = session;
	}
	
	@Override
	public final void run() {
		if (session.videoSource != null && session.captureStopped) {
			session.videoSource.restart();
		}
	}
}
