/*
 * Runnable that turns one local ICE candidate into a semicolon-separated signaling text and sends
 * it to the session's peer through CallSession.sendWebRtcMessage.
 */
package com.gardavik.livevideo.utils;

import org.webrtc.IceCandidate;

final class CandidateSender implements Runnable {
    final PeerObserver owner;
    final IceCandidate candidate;

    CandidateSender(PeerObserver owner_, IceCandidate candidate_) {
        owner = owner_;
        candidate = candidate_;
    }

    @Override
    public final void run() {
        // Field order is index, mid, sdp; for example, index 0 and mid audio give
        // candidate;0;audio;<sdp>.
        String message = 
                (new StringBuilder()).append("candidate;")
                .append(candidate.sdpMLineIndex).append(";")
                .append(candidate.sdpMid).append(";")
                .append(candidate.sdp).toString();

        CallSession.sendWebRtcMessage(owner.session.peerId, message);
        String logMessage = 
               (new StringBuilder())
              .append("send local candidate: ")
              .append(message).toString();
    }
}
