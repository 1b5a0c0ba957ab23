// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** An audio track, local (on a source) or remote (source null); no audio flows. */
public class AudioTrack extends MediaStreamTrack {
	AudioTrack(String id, AudioSource source) {
		super(id, "audio");
	}
}
