/*
 * Runnable posted by LocalSdpObserver after an SDP is created; it applies the munged description
 * as the peer connection's local description.
 */
package com.gardavik.livevideo.utils;

import android.util.Log;

import org.webrtc.SessionDescription;

final class LocalDescriptionSetter implements Runnable {
    final LocalSdpObserver observer;
    final SessionDescription description;

    LocalDescriptionSetter(LocalSdpObserver observer_, SessionDescription description_) {
        observer = observer_;
        description = description_;
    }

    @Override
    public final void run() {
        // The connection may be null by the time the post runs; then an error is logged and the
        // description is not applied.
        if(observer.session.peerConnection != null)
            observer.session.peerConnection.setLocalDescription(observer.session.sdpObserver, description);
        else
            Log.e("TalkUtil", "mConn is null");
    }
}
