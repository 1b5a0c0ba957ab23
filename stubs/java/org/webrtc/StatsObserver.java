// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** Receives the result of PeerConnection.getStats. */
public interface StatsObserver {
	void onComplete(StatsReport[] reports);
}
