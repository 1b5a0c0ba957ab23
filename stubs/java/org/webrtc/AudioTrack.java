// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** An audio track; a local one holds its source, a remote one has none. */
public class AudioTrack extends MediaStreamTrack {
	final AudioSource source;

	AudioTrack(String id, AudioSource source) {
		super(id, "audio");
		this.source = source;
	}
}
