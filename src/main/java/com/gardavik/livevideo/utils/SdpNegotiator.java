/*
 * Picks the next offer/answer step after a successful SDP set, based on the call side and which
 * descriptions the connection already holds. The originating side either sends its local offer or,
 * once a remote description exists, adds the queued remote ICE candidates. The answering side
 * either creates an answer, which returns through LocalSdpObserver.onCreateSuccess, or sends that
 * answer and then adds the candidates.
 */
package com.gardavik.livevideo.utils;

import android.util.Log;

import java.util.LinkedList;

import org.webrtc.IceCandidate;

final class SdpNegotiator implements Runnable {
    final LocalSdpObserver observer;

    SdpNegotiator(LocalSdpObserver observer_) {
        observer = observer_;
    }

    @Override
    public final void run() {
        // The connection may have been closed after this task was posted; nothing is done then.
        if(observer.session.peerConnection == null) {
            Log.e("TalkUtil", "mConn is null");
            return;
        }
	
        if(observer.session.callModel == ConnectionModel.MODEL_ORIG) {
            // On the originating side, a remote description being present means the answer is
            // applied, so candidates that arrived earlier can now be added.
            if(observer.session.peerConnection.getRemoteDescription() != null) {
                LinkedList<IceCandidate> linkedList = observer.session.pendingCandidates;
                for(IceCandidate candidate:linkedList) {
                    observer.session.peerConnection.addIceCandidate(candidate);
                }
                // Clearing the list keeps candidates from being added twice; later ones are added
                // directly (SignalTask) once the list is null.
                observer.session.pendingCandidates.clear();
                observer.session.pendingCandidates = null;
            } else {
                //send local sdp to remote peer
                String message = "send local sdp to remote peer: " + observer.localDescription.type.canonicalForm() + " desc: " + observer.localDescription.description;
                
                // logMessage is the payload sent to the peer, in the form type;voice|video;sdp,
                // for example offer;video;v=0... for a video offer.
                String logMessage = observer.localDescription.type.canonicalForm() + ";"; 
                if(observer.session.callMode == CallMode.MODE_VOICE)
                    logMessage = logMessage + "voice;";
                else
                    logMessage = logMessage + "video;";
                logMessage = logMessage + observer.localDescription.description;
                CallSession.sendWebRtcMessage(observer.session.peerId, logMessage);
            }
        } else {
            // With no local description yet, the finished set was the remote offer, so an answer
            // is created with observer as its callback.
            if(observer.session.peerConnection.getLocalDescription() == null) {
                //generate answer to offer from remote peer
                observer.session.peerConnection.createAnswer(observer, observer.session.offerConstraints);
            } else {
                //send local sdp(answer) to remote peer
                String message = "send local sdp to remote peer: " + observer.localDescription.type.canonicalForm() + " desc: " + observer.localDescription.description;
                
                String logMessage = observer.localDescription.type.canonicalForm() + ";";
                if(observer.session.callMode == CallMode.MODE_VOICE)
                    logMessage = logMessage + "voice;";
                else
                    logMessage = logMessage + "video;";
                logMessage = logMessage + observer.localDescription.description;
                // The answer is sent before the queued candidates are added; after this the list
                // is null.
                CallSession.sendWebRtcMessage(observer.session.peerId, logMessage);
                //add candidates from remote peer
                LinkedList<IceCandidate> linkedList = observer.session.pendingCandidates;
                for(IceCandidate candidate:linkedList) {
                    observer.session.peerConnection.addIceCandidate(candidate);
                }
                observer.session.pendingCandidates.clear();
                observer.session.pendingCandidates = null;
            }
        }
    }
}
