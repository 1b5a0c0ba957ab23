/*
 * Callee-side setup that runs on the handler thread: it builds the connection, then applies the
 * stored caller offer.
 */
package com.gardavik.livevideo.utils;

import android.content.Context;

import org.webrtc.SessionDescription;

final class AcceptCallTask implements Runnable {
	final CallSession session;
	final Context context;
	
	AcceptCallTask(CallSession session, Context context) {
		this.session = session;
		this.context = context;
	}
	
	@Override
	public void run() {
		CallSession.setUpConnection(session, context);
		// remoteSdp must already hold the caller's offer from setRemoteSdp, because mungeSdp
		// splits it and fails on null.
		SessionDescription sdp = new SessionDescription(
				SessionDescription.Type.fromCanonicalForm("offer"),
				session.mungeSdp(session.remoteSdp));
		session.peerConnection.setRemoteDescription(session.sdpObserver, sdp);
	}
}
