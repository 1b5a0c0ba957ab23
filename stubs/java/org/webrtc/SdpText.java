// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes and reads the SDP text of the stand-in. The text holds no ';' (the app's signalling
 * splits on it) and uses CRLF line ends. Reading takes CRLF or LF.
 */
final class SdpText {
	/** Payload type and rtpmap of the audio codecs, in order of preference. */
	static final String[][] AUDIO_CODECS = { { "111", "opus/48000/2" }, { "103", "ISAC/16000" },
			{ "104", "ISAC/32000" }, { "9", "G722/16000" }, { "102", "ILBC/8000" },
			{ "0", "PCMU/8000" }, { "8", "PCMA/8000" }, { "13", "CN/8000" },
			{ "126", "telephone-event/8000" } };
	static final String[][] VIDEO_CODECS = { { "100", "VP8/90000" } };

	/** A track announced in a media section. */
	static final class TrackRef {
		final String label;
		final String trackId;
		final long ssrc;

		TrackRef(String label, String trackId, long ssrc) {
			this.label = label;
			this.trackId = trackId;
			this.ssrc = ssrc;
		}
	}

	/** One m= section. */
	static final class Section {
		String kind;
		int port;
		String proto;
		String mid;
		String direction = "sendrecv";
		final List<String> payloads = new ArrayList<String>();
		final Map<String, String> rtpmap = new LinkedHashMap<String, String>();
		final List<TrackRef> tracks = new ArrayList<TrackRef>();

		boolean rejected() {
			return port == 0;
		}

		boolean sends() {
			return !rejected() && (direction.equals("sendrecv") || direction.equals("sendonly"));
		}

		boolean receives() {
			return !rejected() && (direction.equals("sendrecv") || direction.equals("recvonly"));
		}

		boolean isMedia() {
			return "audio".equals(kind) || "video".equals(kind);
		}
	}

	private SdpText() {
	}

	/** Our codecs for kind: the audio ones for "audio", else the video ones. */
	private static String[][] codecs(String kind) {
		return kind.equals("audio") ? AUDIO_CODECS : VIDEO_CODECS;
	}

	static String direction(boolean send, boolean receive) {
		if (send && receive) {
			return "sendrecv";
		}
		if (send) {
			return "sendonly";
		}
		if (receive) {
			return "recvonly";
		}
		return "inactive";
	}

	/** A section with all of our codecs for kind. */
	static Section ownSection(String kind, String mid, String direction) {
		Section s = new Section();
		s.kind = kind;
		s.mid = mid;
		s.port = 9;
		s.proto = "RTP/SAVPF";
		s.direction = direction;
		for (String[] codec : codecs(kind)) {
			s.payloads.add(codec[0]);
			s.rtpmap.put(codec[0], codec[1]);
		}
		return s;
	}

	/**
	 * The answering section for an offered one: the offered payload types of the codecs we have,
	 * in the offered order, or port 0 when none is left or the kind is not audio or video.
	 */
	static Section answerSection(Section offered, int index, String direction) {
		Section s = new Section();
		s.kind = offered.kind;
		s.proto = offered.proto;
		s.mid = offered.mid != null ? offered.mid : String.valueOf(index);
		s.direction = direction;
		if (offered.isMedia() && !offered.rejected()) {
			for (String pt : offered.payloads) {
				String codec = offered.rtpmap.get(pt);
				if (codec == null) {
					codec = staticCodec(pt);
				}
				if (codec != null && supported(offered.kind, codec)) {
					s.payloads.add(pt);
					s.rtpmap.put(pt, codec);
				}
			}
		}
		if (s.payloads.isEmpty()) {
			s.port = 0;
			s.payloads.addAll(offered.payloads);
			s.direction = "inactive";
		} else {
			s.port = 9;
		}
		return s;
	}

	/** Names of the RTP static payload types that appear without an rtpmap line. */
	private static String staticCodec(String pt) {
		if (pt.equals("0")) {
			return "PCMU/8000";
		}
		if (pt.equals("8")) {
			return "PCMA/8000";
		}
		if (pt.equals("9")) {
			return "G722/8000";
		}
		if (pt.equals("13")) {
			return "CN/8000";
		}
		return null;
	}

	/** Compares name and clock rate, ignoring case and the channel count. */
	private static boolean supported(String kind, String codec) {
		String wanted = nameAndRate(codec);
		for (String[] own : codecs(kind)) {
			if (nameAndRate(own[1]).equals(wanted)) {
				return true;
			}
		}
		// G722 is written with either clock rate.
		return wanted.startsWith("g722/");
	}

	private static String nameAndRate(String codec) {
		String[] parts = codec.trim().toLowerCase(Locale.US).split("/");
		return parts.length >= 2 ? parts[0] + "/" + parts[1] : parts[0];
	}

	static String write(String sessionId, long version, List<Section> sections, String ufrag,
			String pwd, String fingerprint, String setup, String cname, List<String> labels) {
		String nl = "\r\n";
		StringBuilder b = new StringBuilder();
		b.append("v=0").append(nl);
		b.append("o=- ").append(sessionId).append(' ').append(version)
				.append(" IN IP4 127.0.0.1").append(nl);
		b.append("s=-").append(nl);
		b.append("t=0 0").append(nl);
		StringBuilder bundle = new StringBuilder();
		for (Section s : sections) {
			if (!s.rejected()) {
				bundle.append(' ').append(s.mid);
			}
		}
		if (bundle.length() > 0) {
			b.append("a=group:BUNDLE").append(bundle).append(nl);
		}
		b.append("a=msid-semantic: WMS");
		for (String label : labels) {
			b.append(' ').append(label);
		}
		b.append(nl);
		for (Section s : sections) {
			b.append("m=").append(s.kind).append(' ').append(s.port).append(' ').append(s.proto);
			for (String pt : s.payloads) {
				b.append(' ').append(pt);
			}
			b.append(nl);
			b.append("c=IN IP4 0.0.0.0").append(nl);
			if (s.rejected()) {
				b.append("a=mid:").append(s.mid).append(nl);
				continue;
			}
			b.append("a=rtcp:9 IN IP4 0.0.0.0").append(nl);
			b.append("a=ice-ufrag:").append(ufrag).append(nl);
			b.append("a=ice-pwd:").append(pwd).append(nl);
			b.append("a=fingerprint:sha-256 ").append(fingerprint).append(nl);
			b.append("a=setup:").append(setup).append(nl);
			b.append("a=mid:").append(s.mid).append(nl);
			b.append("a=").append(s.direction).append(nl);
			b.append("a=rtcp-mux").append(nl);
			for (String pt : s.payloads) {
				String codec = s.rtpmap.get(pt);
				if (codec == null) {
					continue;
				}
				b.append("a=rtpmap:").append(pt).append(' ').append(codec).append(nl);
				String name = codec.toLowerCase(Locale.US);
				if (name.startsWith("opus/")) {
					b.append("a=fmtp:").append(pt).append(" minptime=10").append(nl);
				} else if (name.startsWith("vp8/")) {
					b.append("a=rtcp-fb:").append(pt).append(" nack").append(nl);
					b.append("a=rtcp-fb:").append(pt).append(" ccm fir").append(nl);
				}
			}
			for (TrackRef t : s.tracks) {
				b.append("a=ssrc:").append(t.ssrc).append(" cname:").append(cname).append(nl);
				b.append("a=ssrc:").append(t.ssrc).append(" msid:").append(t.label).append(' ')
						.append(t.trackId).append(nl);
			}
		}
		return b.toString();
	}

	/** Reads the sections; throws IllegalArgumentException when the text is not SDP. */
	static List<Section> parse(String sdp) {
		String[] lines = sdp.split("\r?\n");
		int first = 0;
		while (first < lines.length && lines[first].trim().length() == 0) {
			first++;
		}
		if (first >= lines.length || !lines[first].trim().equals("v=0")) {
			throw new IllegalArgumentException("SDP does not start with v=0");
		}
		List<Section> sections = new ArrayList<Section>();
		Section current = null;
		for (int i = first + 1; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0) {
				continue;
			}
			if (line.length() < 2 || line.charAt(1) != '=') {
				throw new IllegalArgumentException("bad SDP line: " + line);
			}
			if (line.startsWith("m=")) {
				String[] parts = line.substring(2).split(" +");
				if (parts.length < 3) {
					throw new IllegalArgumentException("bad m= line: " + line);
				}
				current = new Section();
				current.kind = parts[0];
				try {
					current.port = Integer.parseInt(parts[1].split("/")[0]);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("bad port in: " + line);
				}
				current.proto = parts[2];
				for (int j = 3; j < parts.length; j++) {
					current.payloads.add(parts[j]);
				}
				sections.add(current);
			} else if (current != null && line.startsWith("a=")) {
				readAttribute(current, line.substring(2));
			}
		}
		return sections;
	}

	private static void readAttribute(Section s, String attr) {
		if (attr.equals("sendrecv") || attr.equals("sendonly") || attr.equals("recvonly")
				|| attr.equals("inactive")) {
			s.direction = attr;
		} else if (attr.startsWith("mid:")) {
			s.mid = attr.substring(4).trim();
		} else if (attr.startsWith("rtpmap:")) {
			String[] parts = attr.substring(7).trim().split(" +", 2);
			if (parts.length == 2) {
				s.rtpmap.put(parts[0], parts[1]);
			}
		} else if (attr.startsWith("msid:")) {
			String[] parts = attr.substring(5).trim().split(" +");
			if (parts.length >= 2) {
				s.tracks.add(new TrackRef(parts[0], parts[1], 0));
			}
		} else if (attr.startsWith("ssrc:")) {
			String[] parts = attr.substring(5).trim().split(" +");
			if (parts.length >= 3 && parts[1].startsWith("msid:")) {
				long ssrc;
				try {
					ssrc = Long.parseLong(parts[0]);
				} catch (NumberFormatException e) {
					return;
				}
				s.tracks.add(new TrackRef(parts[1].substring(5), parts[2], ssrc));
			}
		}
	}
}
