// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

/** Mandatory and optional key/value constraints. */
public class MediaConstraints {
	public static class KeyValuePair {
		final String key;
		final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public final List<KeyValuePair> mandatory = new LinkedList<KeyValuePair>();
	public final List<KeyValuePair> optional = new LinkedList<KeyValuePair>();

	public MediaConstraints() {
	}

	/** The value for key, a mandatory entry before an optional one; null when absent. */
	static String get(MediaConstraints c, String key) {
		if (c == null) {
			return null;
		}
		for (KeyValuePair p : c.mandatory) {
			if (p.key.equals(key)) {
				return p.value;
			}
		}
		for (KeyValuePair p : c.optional) {
			if (p.key.equals(key)) {
				return p.value;
			}
		}
		return null;
	}

	static int getInt(MediaConstraints c, String key, int fallback) {
		String v = get(c, key);
		if (v == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
