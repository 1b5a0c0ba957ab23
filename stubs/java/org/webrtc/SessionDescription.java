// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import java.util.Locale;

/** An offer or answer: its type and its SDP text. */
public class SessionDescription {
	public static enum Type {
		OFFER, ANSWER;

		public String canonicalForm() {
			return name().toLowerCase(Locale.US);
		}

		/** "offer" or "answer"; anything else throws IllegalArgumentException. */
		public static Type fromCanonicalForm(String canonical) {
			return Type.valueOf(Type.class, canonical.toUpperCase(Locale.US));
		}
	}

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description) {
		this.type = type;
		this.description = description;
	}
}
