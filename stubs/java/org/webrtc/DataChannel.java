// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** A data channel. The stand-in never opens one, so onDataChannel is never called. */
public class DataChannel {
	private final String label;

	DataChannel(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}
}
