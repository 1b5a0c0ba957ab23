// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

/** One stats report: a list of name/value pairs. */
public class StatsReport {
	public static class Value {
		public final String name;
		public final String value;

		Value(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public final Value[] values;

	StatsReport(String id, String type, Value[] values) {
		this.values = values;
	}
}
