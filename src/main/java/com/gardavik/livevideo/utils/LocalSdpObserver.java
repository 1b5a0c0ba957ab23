/*
 * Receives WebRTC create and set results for a call session and hands each next step to the
 * session's handler. A created SDP is munged and posted for setting, each successful set posts an
 * SdpNegotiator, and each failure sends empty message 0 to the handler. localDescription holds the
 * first created SDP, and SdpNegotiator later sends it.
 */
package com.gardavik.livevideo.utils;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

final class LocalSdpObserver implements SdpObserver {
    final CallSession session;
    SessionDescription localDescription;

    private LocalSdpObserver(CallSession owner_) {
        session = owner_;
        localDescription = null;
    }

    LocalSdpObserver(CallSession owner_, byte marker) {
        this(owner_);
    }

    @Override
    public final void onCreateSuccess(SessionDescription localSdp) {
        // Only the first created description is kept; a later one is logged as an error and
        // ignored, so localDescription does not change once set.
        if(localDescription != null) {
            Log.e("TalkUtil", "multiple SDP created");
            return;
        } else {
            String message = "sdp created, set as local: " + localSdp.type + " desc: " + localSdp.description;
            localDescription = new SessionDescription(localSdp.type, session.mungeSdp(localSdp.description));
            session.handler.post(new LocalDescriptionSetter(this, localDescription));
            return;
        }
    }

    @Override
    public final void onSetSuccess() {
        // Runs after each successful set reported to this observer; SdpNegotiator works out the
        // next step from the connection state.
        session.handler.post(new SdpNegotiator(this));
    }

    @Override
    public final void onCreateFailure(String error) {
        Log.e("TalkUtil", (new StringBuilder()).append("SDPObserver.onCreateFailure():").append(error).toString());
        session.handler.sendEmptyMessage(0);
    }

    @Override
    public final void onSetFailure(String error) {
        Log.e("TalkUtil", (new StringBuilder()).append("SDPObserver.onSetFailure(): ").append(error).toString());
        session.handler.sendEmptyMessage(0);
    }

}
