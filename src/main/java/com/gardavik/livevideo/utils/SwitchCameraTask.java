/*
 * Switches camera by setting VideoCaptureAndroid.myHack to 1 and stopping and restarting the
 * source, then flipping cameraFacing and the local mirroring.
 */
package com.gardavik.livevideo.utils;

import org.webrtc.videoengine.VideoCaptureAndroid;

final class SwitchCameraTask implements Runnable {
	final CallSession session;

	SwitchCameraTask(CallSession session) {
		this.session = session;
	}
	
	@Override
	public final void run() {
		VideoCaptureAndroid.myHack = 1;
		if (session.videoSource != null) {
			session.videoSource.stop();
			session.captureStopped = true;
		}
		// This holds whenever a source exists, since the block above has just marked capture as
		// stopped.
		if (session.videoSource != null && session.captureStopped) {
			session.videoSource.restart();
			session.toggleCameraFacing();
			session.videoView.setMirrorLocal(session.cameraFacing.equals("front"));
		}
	}
}
