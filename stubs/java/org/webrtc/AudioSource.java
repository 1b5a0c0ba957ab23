// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** An audio source; no audio is captured. */
public class AudioSource {
	AudioSource(MediaConstraints constraints) {
	}

	/** Does nothing: there is nothing to release. */
	public void dispose() {
	}
}
