/*
 * Stops the video source on the handler thread and marks capture as stopped so a later restart is
 * allowed; voice calls have no source.
 */
package com.gardavik.livevideo.utils;

final class StopCaptureTask implements Runnable {
	final CallSession session;

	StopCaptureTask(CallSession session) {
		this.session = session;
	}
	
	@Override
	public final void run() {
		if (session.videoSource != null) {
			session.videoSource.stop();
			session.captureStopped = true;
		}
	}
}
