// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** An ICE candidate line with the media section it belongs to. */
public class IceCandidate {
	public final String sdpMid;
	public final int sdpMLineIndex;
	public final String sdp;

	public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
		this.sdpMid = sdpMid;
		this.sdpMLineIndex = sdpMLineIndex;
		this.sdp = sdp;
	}
}
