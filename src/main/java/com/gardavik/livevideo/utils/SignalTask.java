/*
 * Applies one signalling string from the peer on the handler thread. "candidate;" messages become
 * ICE candidates, "answer;" messages become the remote description, and anything else is logged.
 */
package com.gardavik.livevideo.utils;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

final class SignalTask implements Runnable {
	final CallSession session;
	final String message;

	SignalTask(CallSession session, String message) {
		this.session = session;
		this.message = message;
	}
	
	@Override
	public final void run() {
		if (message.startsWith("candidate;")) {
			IceCandidate candidate = CallSession.parseCandidate(message);
			if (candidate != null) {
				// The list is created with the session, so candidates are queued here rather than
				// applied for as long as it stays non-null.
				if (session.pendingCandidates != null) {
					session.pendingCandidates.add(candidate);
				} else {
					session.peerConnection.addIceCandidate(candidate);
				}
			}
		} else if (message.startsWith("answer;")) {
			// An answer only fits the caller; on the answering side it is logged and dropped.
			if (session.callModel != ConnectionModel.MODEL_ORIG) {
				String msg = "invalid answer for term call";
				Log.e("TalkUtil", msg);
			} else {
				SessionDescription sdp = CallSession.parseAnswerDescription(session, message);
				if (sdp != null) {
					session.peerConnection.setRemoteDescription(session.sdpObserver, sdp);
				}
			}
		}
		else {
			String msg = "unexpected webrtc control message: " + message;
			Log.e("TalkUtil", msg);
		}
	}
}
