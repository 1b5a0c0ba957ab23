// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** An audio or video track: an id and a kind ("audio" or "video"). */
public class MediaStreamTrack {
	final String id;
	final String kind;
	volatile boolean disposed = false;

	MediaStreamTrack(String id, String kind) {
		this.id = id;
		this.kind = kind;
	}

	/** Repeat calls do nothing. */
	public void dispose() {
		disposed = true;
	}
}
