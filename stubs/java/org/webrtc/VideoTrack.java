// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video track. A local one passes the sizes and frames of its source to its renderers; a remote
 * one (from a remote description) has no source, so its renderers get nothing.
 */
public class VideoTrack extends MediaStreamTrack {
	final VideoSource source;
	final List<VideoRenderer> renderers = new CopyOnWriteArrayList<VideoRenderer>();

	VideoTrack(String id, VideoSource source) {
		super(id, "video");
		this.source = source;
		if (source != null) {
			source.tracks.add(this);
		}
	}

	public void addRenderer(VideoRenderer renderer) {
		if (disposed || renderer == null || renderers.contains(renderer)) {
			return;
		}
		renderers.add(renderer);
	}

	/** Detaches from the source and drops the renderers; repeat calls do nothing. */
	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		super.dispose();
		if (source != null) {
			source.tracks.remove(this);
		}
		renderers.clear();
	}
}
