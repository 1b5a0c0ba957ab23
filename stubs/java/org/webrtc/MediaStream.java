// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

/** A labelled stream holding audio and video tracks. */
public class MediaStream {
	public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
	public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
	final String label;

	MediaStream(String label) {
		this.label = label;
	}

	/** False when the track is already in the stream. */
	public boolean addTrack(AudioTrack track) {
		if (track == null || audioTracks.contains(track)) {
			return false;
		}
		audioTracks.add(track);
		return true;
	}

	/** False when the track is already in the stream. */
	public boolean addTrack(VideoTrack track) {
		if (track == null || videoTracks.contains(track)) {
			return false;
		}
		videoTracks.add(track);
		return true;
	}

	/** The audio tracks for kind "audio", else the video tracks. */
	List<? extends MediaStreamTrack> tracks(String kind) {
		return kind.equals("audio") ? audioTracks : videoTracks;
	}

	@Override
	public String toString() {
		return "[" + label + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
	}
}
