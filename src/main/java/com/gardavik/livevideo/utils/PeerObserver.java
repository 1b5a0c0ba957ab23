/*
 * Receives the peer connection's callbacks and forwards them to the session's handler. Local ICE
 * candidates and added or removed remote streams become posted tasks. Errors, an unexpected data
 * channel, or a disconnected or failed ICE state become empty messages 0 or 2. Signalling,
 * gathering and renegotiation changes are ignored.
 */
package com.gardavik.livevideo.utils;

import android.os.Handler;
import android.util.Log;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection.IceConnectionState;
import org.webrtc.PeerConnection.IceGatheringState;
import org.webrtc.PeerConnection.Observer;
import org.webrtc.PeerConnection.SignalingState;

final class PeerObserver implements Observer {
	final CallSession session;
	
	private PeerObserver(CallSession session) {
		this.session = session;
	}
	
	/**
	 * The byte argument is ignored; this constructor only gives the session's package access to
	 * the private one.
	 */
	PeerObserver(CallSession session, byte b) {
		this(session);
	}

	@Override
    public final void onIceCandidate(IceCandidate candidate) {
		Handler handler = session.handler;
    	handler.post(new CandidateSender(this, candidate));
    }

    @Override
    public final void onError() {
		String error = "PCObserver.onError()";
		Log.e("TalkUtil", error);
    	Handler handler = session.handler;
		handler.sendEmptyMessage(0);
    }

    @Override
    public final void onSignalingChange(SignalingState newState) {
    }

    @Override
    public final void onIceConnectionChange(IceConnectionState newState) {
    	if (newState == IceConnectionState.DISCONNECTED ||
    			newState == IceConnectionState.FAILED) {
    		String error = "PCObserver.onIceConnectionChange: " + newState;
    		Log.e("TalkUtil", error);
    		Handler handler = session.handler;
    		handler.sendEmptyMessage(2);
    	}
    }

    @Override
    public final void onIceGatheringChange(IceGatheringState newState) {
    }

    @Override
    public final void onAddStream(MediaStream remoteStream) {
    	Handler handler = session.handler;
    	handler.post(new RemoteStreamHandler(this, remoteStream));
    }

    @Override
    public final void onRemoveStream(MediaStream remoteStream) {
    	Handler handler = session.handler;
    	handler.post(new StreamTrackDisposer(this, remoteStream));
    }

    @Override
    public final void onDataChannel(DataChannel dc) {
    	String error = "PCObserver.onDataChannel():" + dc.label();
    	Log.e("TalkUtil", error);
    	Handler handler = session.handler;
    	handler.sendEmptyMessage(0);
    }

    @Override
    public final void onRenegotiationNeeded() {
    }
}
