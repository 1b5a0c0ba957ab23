// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One peer connection. It keeps the local streams, the descriptions, the candidates and the remote
 * streams. createOffer/createAnswer write SDP from the local tracks (and from the remote offer);
 * setting the first local description binds one UDP port on 127.0.0.1 per media section and
 * reports it as a host candidate; setting a remote description reports the streams it announces
 * through onAddStream (and those it no longer announces through onRemoveStream). Once both
 * descriptions are set and a remote candidate was added, the ICE state goes CHECKING then
 * CONNECTED; no connectivity check or media is sent. Every observer and SdpObserver callback runs
 * on the factory's signalling thread; nothing is reported after dispose().
 */
public class PeerConnection {
	public static enum IceConnectionState {
		NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
	}

	public static enum IceGatheringState {
		NEW, GATHERING, COMPLETE
	}

	public static enum SignalingState {
		STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
	}

	/** A STUN or TURN server. The stand-in gathers host candidates only, so it contacts none. */
	public static class IceServer {
		public IceServer(String uri, String username, String password) {
		}
	}

	public static interface Observer {
		void onSignalingChange(SignalingState newState);

		void onIceConnectionChange(IceConnectionState newState);

		void onIceGatheringChange(IceGatheringState newState);

		void onIceCandidate(IceCandidate candidate);

		void onError();

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);

		void onDataChannel(DataChannel dataChannel);

		void onRenegotiationNeeded();
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final PeerConnectionFactory factory;
	private final Observer observer;

	private final List<MediaStream> localStreams = new LinkedList<MediaStream>();
	private Map<String, MediaStream> remoteStreams = new LinkedHashMap<String, MediaStream>();
	private final Map<MediaStreamTrack, Long> ssrcs = new IdentityHashMap<MediaStreamTrack, Long>();
	private SessionDescription localDescription;
	private SessionDescription remoteDescription;
	private List<SdpText.Section> localSections;
	private List<SdpText.Section> remoteSections;
	private SignalingState signalingState = SignalingState.STABLE;
	private IceConnectionState iceConnectionState = IceConnectionState.NEW;
	private IceGatheringState iceGatheringState = IceGatheringState.NEW;
	private final List<IceCandidate> localCandidates = new ArrayList<IceCandidate>();
	private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
	private final List<DatagramSocket> sockets = new ArrayList<DatagramSocket>();
	private final String sessionId;
	private final String iceUfrag;
	private final String icePwd;
	private final String fingerprint;
	private final String cname;
	private long sdpVersion = 1;
	private boolean disposed = false;

	PeerConnection(PeerConnectionFactory factory, List<IceServer> iceServers,
			MediaConstraints constraints, Observer observer) {
		this.factory = factory;
		this.observer = observer;
		this.sessionId = String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE);
		this.iceUfrag = randomText(8);
		this.icePwd = randomText(24);
		this.cname = randomText(16);
		StringBuilder fp = new StringBuilder();
		byte[] digest = new byte[32];
		RANDOM.nextBytes(digest);
		for (int i = 0; i < digest.length; i++) {
			if (i > 0) {
				fp.append(':');
			}
			fp.append(String.format("%02X", digest[i] & 0xff));
		}
		this.fingerprint = fp.toString();
	}

	private static String randomText(int length) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++) {
			b.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
		}
		return b.toString();
	}

	/** Adds a local stream; false when disposed or already added. onRenegotiationNeeded follows. */
	public boolean addStream(MediaStream stream, MediaConstraints constraints) {
		synchronized (this) {
			if (disposed || stream == null || localStreams.contains(stream)) {
				return false;
			}
			localStreams.add(stream);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (!isDisposed()) {
					observer.onRenegotiationNeeded();
				}
			}
		});
		return true;
	}

	/**
	 * An offer with an audio section when there is a local audio track or OfferToReceiveAudio is
	 * "true", and likewise a video section.
	 */
	public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
		post(new Runnable() {
			@Override
			public void run() {
				SessionDescription offer;
				synchronized (PeerConnection.this) {
					if (disposed) {
						return;
					}
					offer = new SessionDescription(SessionDescription.Type.OFFER,
							writeOffer(constraints));
				}
				sdpObserver.onCreateSuccess(offer);
			}
		});
	}

	/** An answer to the remote offer; onCreateFailure when no remote offer is pending. */
	public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
		post(new Runnable() {
			@Override
			public void run() {
				SessionDescription answer = null;
				synchronized (PeerConnection.this) {
					if (disposed) {
						return;
					}
					if (signalingState == SignalingState.HAVE_REMOTE_OFFER) {
						answer = new SessionDescription(SessionDescription.Type.ANSWER,
								writeAnswer(constraints));
					}
				}
				if (answer != null) {
					sdpObserver.onCreateSuccess(answer);
				} else {
					sdpObserver.onCreateFailure("createAnswer needs a remote offer, state is "
							+ signalingState);
				}
			}
		});
	}

	public void setLocalDescription(final SdpObserver sdpObserver,
			final SessionDescription description) {
		post(new Runnable() {
			@Override
			public void run() {
				String error = null;
				boolean changed = false;
				boolean gather = false;
				SignalingState state;
				synchronized (PeerConnection.this) {
					if (disposed) {
						return;
					}
					try {
						changed = applyDescription(description, true);
						gather = iceGatheringState == IceGatheringState.NEW;
					} catch (IllegalArgumentException e) {
						error = e.getMessage();
					}
					state = signalingState;
				}
				if (error != null) {
					sdpObserver.onSetFailure(error);
					return;
				}
				if (changed) {
					observer.onSignalingChange(state);
				}
				sdpObserver.onSetSuccess();
				if (gather) {
					gatherCandidates();
				}
				checkConnected();
			}
		});
	}

	public void setRemoteDescription(final SdpObserver sdpObserver,
			final SessionDescription description) {
		post(new Runnable() {
			@Override
			public void run() {
				String error = null;
				boolean changed = false;
				SignalingState state;
				List<MediaStream> added = new ArrayList<MediaStream>();
				List<MediaStream> removed = new ArrayList<MediaStream>();
				synchronized (PeerConnection.this) {
					if (disposed) {
						return;
					}
					try {
						changed = applyDescription(description, false);
					} catch (IllegalArgumentException e) {
						error = e.getMessage();
					}
					if (error == null) {
						updateRemoteStreams(added, removed);
					}
					state = signalingState;
				}
				if (error != null) {
					sdpObserver.onSetFailure(error);
					return;
				}
				if (changed) {
					observer.onSignalingChange(state);
				}
				for (MediaStream stream : removed) {
					observer.onRemoveStream(stream);
				}
				for (MediaStream stream : added) {
					observer.onAddStream(stream);
				}
				sdpObserver.onSetSuccess();
				checkConnected();
			}
		});
	}

	public synchronized SessionDescription getLocalDescription() {
		return localDescription;
	}

	public synchronized SessionDescription getRemoteDescription() {
		return remoteDescription;
	}

	/**
	 * Keeps a remote candidate. False when disposed, before a remote description, when the line
	 * is not "candidate:..." with at least eight fields, or when it names no remote media section.
	 */
	public boolean addIceCandidate(IceCandidate candidate) {
		synchronized (this) {
			if (disposed || remoteDescription == null || candidate == null
					|| candidate.sdp == null) {
				return false;
			}
			String line = candidate.sdp.trim();
			if (line.startsWith("a=")) {
				line = line.substring(2);
			}
			String[] fields = line.split(" +");
			if (!line.startsWith("candidate:") || fields.length < 8 || !fields[6].equals("typ")) {
				return false;
			}
			boolean known = candidate.sdpMLineIndex >= 0
					&& candidate.sdpMLineIndex < remoteSections.size();
			if (!known && candidate.sdpMid != null) {
				for (SdpText.Section s : remoteSections) {
					if (candidate.sdpMid.equals(s.mid)) {
						known = true;
					}
				}
			}
			if (!known) {
				return false;
			}
			remoteCandidates.add(candidate);
		}
		post(new Runnable() {
			@Override
			public void run() {
				checkConnected();
			}
		});
		return true;
	}

	/**
	 * Reports through observer.onComplete: one report per local and remote track (only the given
	 * track's when it is not null) and, for null, one for the connection. Counters are 0 since no
	 * media flows. False when disposed.
	 */
	public boolean getStats(final StatsObserver statsObserver, final MediaStreamTrack track) {
		synchronized (this) {
			if (disposed) {
				return false;
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				StatsReport[] reports;
				synchronized (PeerConnection.this) {
					if (disposed) {
						return;
					}
					reports = buildStats(track);
				}
				statsObserver.onComplete(reports);
			}
		});
		return true;
	}

	/**
	 * Closes the ports, disposes the remote tracks and ends all reporting. Repeat calls do
	 * nothing.
	 */
	public void dispose() {
		synchronized (this) {
			if (disposed) {
				return;
			}
			disposed = true;
			for (DatagramSocket socket : sockets) {
				socket.close();
			}
			sockets.clear();
			for (MediaStream stream : remoteStreams.values()) {
				for (AudioTrack t : stream.audioTracks) {
					t.dispose();
				}
				for (VideoTrack t : stream.videoTracks) {
					t.dispose();
				}
			}
			localStreams.clear();
			signalingState = SignalingState.CLOSED;
			iceConnectionState = IceConnectionState.CLOSED;
		}
		factory.removed(this);
	}

	private synchronized boolean isDisposed() {
		return disposed;
	}

	/** Runs the task on the signalling thread; an unexpected exception becomes onError(). */
	private void post(final Runnable task) {
		factory.post(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					Log.e("PeerConnection", "signalling task failed", e);
					if (!isDisposed()) {
						observer.onError();
					}
				}
			}
		});
	}

	private static List<SdpText.Section> parseDescription(SessionDescription description) {
		if (description == null || description.type == null || description.description == null) {
			throw new IllegalArgumentException("no session description");
		}
		return SdpText.parse(description.description);
	}

	/**
	 * Sets the local or remote description and the signalling state it leads to; true when that
	 * state changed. Throws, setting nothing, when the description can't be parsed, is not allowed
	 * in this state, or is an answer whose media sections don't match the offer's.
	 */
	private boolean applyDescription(SessionDescription description, boolean local) {
		List<SdpText.Section> sections = parseDescription(description);
		SignalingState next = nextState(description.type, local);
		List<SdpText.Section> offer = local ? remoteSections : localSections;
		if (next == SignalingState.STABLE && sections.size() != offer.size()) {
			throw new IllegalArgumentException("the answer has " + sections.size()
					+ " media sections, the offer " + offer.size());
		}
		if (local) {
			localDescription = description;
			localSections = sections;
		} else {
			remoteDescription = description;
			remoteSections = sections;
		}
		boolean changed = next != signalingState;
		signalingState = next;
		return changed;
	}

	/** The signalling state after setting a description of type; throws when not allowed now. */
	private SignalingState nextState(SessionDescription.Type type, boolean local) {
		SignalingState s = signalingState;
		if (type == SessionDescription.Type.OFFER) {
			SignalingState own = local ? SignalingState.HAVE_LOCAL_OFFER
					: SignalingState.HAVE_REMOTE_OFFER;
			if (s == SignalingState.STABLE || s == own) {
				return own;
			}
		} else {
			SignalingState needed = local ? SignalingState.HAVE_REMOTE_OFFER
					: SignalingState.HAVE_LOCAL_OFFER;
			if (s == needed) {
				return SignalingState.STABLE;
			}
		}
		throw new IllegalArgumentException("cannot set " + (local ? "local " : "remote ")
				+ type.canonicalForm() + " in state " + s);
	}

	private boolean hasLocalTrack(String kind) {
		for (MediaStream stream : localStreams) {
			if (!stream.tracks(kind).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	private List<SdpText.TrackRef> localTrackRefs(String kind) {
		List<SdpText.TrackRef> refs = new ArrayList<SdpText.TrackRef>();
		for (MediaStream stream : localStreams) {
			for (MediaStreamTrack t : stream.tracks(kind)) {
				refs.add(new SdpText.TrackRef(stream.label, t.id, ssrcOf(t)));
			}
		}
		return refs;
	}

	private long ssrcOf(MediaStreamTrack track) {
		Long ssrc = ssrcs.get(track);
		if (ssrc == null) {
			ssrc = Long.valueOf(1 + (RANDOM.nextInt() & 0x7fffffffL));
			ssrcs.put(track, ssrc);
		}
		return ssrc.longValue();
	}

	private static boolean wanted(MediaConstraints c, String key, boolean fallback) {
		String v = MediaConstraints.get(c, key);
		return v == null ? fallback : v.trim().equalsIgnoreCase("true");
	}

	/** The constraint that asks to receive media of kind. */
	private static String receiveKey(String kind) {
		return kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo";
	}

	private List<String> localLabels() {
		List<String> labels = new ArrayList<String>();
		for (MediaStream stream : localStreams) {
			labels.add(stream.label);
		}
		return labels;
	}

	private String writeOffer(MediaConstraints c) {
		List<SdpText.Section> sections = new ArrayList<SdpText.Section>();
		for (String kind : new String[] { "audio", "video" }) {
			boolean send = hasLocalTrack(kind);
			boolean receive = wanted(c, receiveKey(kind), send);
			if (send || receive) {
				SdpText.Section s = SdpText.ownSection(kind, kind,
						SdpText.direction(send, receive));
				if (send) {
					s.tracks.addAll(localTrackRefs(kind));
				}
				sections.add(s);
			}
		}
		return SdpText.write(sessionId, sdpVersion++, sections, iceUfrag, icePwd, fingerprint,
				"actpass", cname, localLabels());
	}

	private String writeAnswer(MediaConstraints c) {
		List<SdpText.Section> sections = new ArrayList<SdpText.Section>();
		for (int i = 0; i < remoteSections.size(); i++) {
			SdpText.Section offered = remoteSections.get(i);
			boolean media = offered.isMedia();
			boolean send = media && offered.receives() && hasLocalTrack(offered.kind);
			boolean receive = media && offered.sends()
					&& wanted(c, receiveKey(offered.kind), true);
			SdpText.Section s = SdpText.answerSection(offered, i, SdpText.direction(send, receive));
			if (send && !s.rejected()) {
				s.tracks.addAll(localTrackRefs(offered.kind));
			}
			sections.add(s);
		}
		return SdpText.write(sessionId, sdpVersion++, sections, iceUfrag, icePwd, fingerprint,
				"active", cname, localLabels());
	}

	/**
	 * Builds the remote streams the remote description announces: its sending audio and video
	 * sections, grouped by msid label (label "default" when none is given). Streams already known
	 * are kept, with their tracks.
	 */
	private void updateRemoteStreams(List<MediaStream> added, List<MediaStream> removed) {
		Map<String, MediaStream> now = new LinkedHashMap<String, MediaStream>();
		for (SdpText.Section s : remoteSections) {
			if (!s.isMedia() || !s.sends()) {
				continue;
			}
			List<SdpText.TrackRef> refs = new ArrayList<SdpText.TrackRef>(s.tracks);
			if (refs.isEmpty()) {
				refs.add(new SdpText.TrackRef("default", "default" + s.kind.charAt(0) + "0", 0));
			}
			for (SdpText.TrackRef ref : refs) {
				MediaStream stream = now.get(ref.label);
				if (stream == null) {
					stream = remoteStreams.get(ref.label);
					if (stream == null) {
						stream = new MediaStream(ref.label);
						added.add(stream);
					}
					now.put(ref.label, stream);
				}
				if (!hasTrack(stream, s.kind, ref.trackId)) {
					MediaStreamTrack track;
					if (s.kind.equals("audio")) {
						AudioTrack t = new AudioTrack(ref.trackId, null);
						stream.addTrack(t);
						track = t;
					} else {
						VideoTrack t = new VideoTrack(ref.trackId, null);
						stream.addTrack(t);
						track = t;
					}
					if (ref.ssrc != 0) {
						ssrcs.put(track, Long.valueOf(ref.ssrc));
					}
				}
			}
		}
		for (Map.Entry<String, MediaStream> e : remoteStreams.entrySet()) {
			if (!now.containsKey(e.getKey())) {
				removed.add(e.getValue());
			}
		}
		remoteStreams = now;
	}

	private static boolean hasTrack(MediaStream stream, String kind, String id) {
		for (MediaStreamTrack t : stream.tracks(kind)) {
			if (t.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Runs on the signalling thread after the first local description is set. */
	private void gatherCandidates() {
		List<IceCandidate> found = new ArrayList<IceCandidate>();
		synchronized (this) {
			if (disposed) {
				return;
			}
			iceGatheringState = IceGatheringState.GATHERING;
			for (int i = 0; i < localSections.size(); i++) {
				SdpText.Section s = localSections.get(i);
				if (s.rejected()) {
					continue;
				}
				int port = bindLoopbackPort();
				if (port <= 0) {
					continue;
				}
				// host type preference 126, local preference 65535, component 1
				long priority = (126L << 24) + (65535L << 8) + (256 - 1);
				IceCandidate c = new IceCandidate(s.mid != null ? s.mid : String.valueOf(i), i,
						"candidate:1 1 udp " + priority + " 127.0.0.1 " + port + " typ host");
				localCandidates.add(c);
				found.add(c);
			}
		}
		observer.onIceGatheringChange(IceGatheringState.GATHERING);
		for (IceCandidate c : found) {
			if (isDisposed()) {
				return;
			}
			observer.onIceCandidate(c);
		}
		synchronized (this) {
			if (disposed) {
				return;
			}
			iceGatheringState = IceGatheringState.COMPLETE;
		}
		observer.onIceGatheringChange(IceGatheringState.COMPLETE);
	}

	private int bindLoopbackPort() {
		try {
			DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
			sockets.add(socket);
			return socket.getLocalPort();
		} catch (Exception e) {
			return -1;
		}
	}

	/** Runs on the signalling thread: NEW goes to CHECKING and CONNECTED when all is in place. */
	private void checkConnected() {
		synchronized (this) {
			if (disposed || iceConnectionState != IceConnectionState.NEW
					|| localDescription == null || remoteDescription == null
					|| signalingState != SignalingState.STABLE || remoteCandidates.isEmpty()
					|| iceGatheringState != IceGatheringState.COMPLETE) {
				return;
			}
			iceConnectionState = IceConnectionState.CONNECTED;
		}
		observer.onIceConnectionChange(IceConnectionState.CHECKING);
		if (!isDisposed()) {
			observer.onIceConnectionChange(IceConnectionState.CONNECTED);
		}
	}

	private StatsReport[] buildStats(MediaStreamTrack only) {
		List<StatsReport> reports = new ArrayList<StatsReport>();
		for (MediaStream stream : localStreams) {
			addTrackReports(reports, stream, only, true);
		}
		for (MediaStream stream : remoteStreams.values()) {
			addTrackReports(reports, stream, only, false);
		}
		if (only == null) {
			String local = localCandidates.isEmpty() ? "" : address(localCandidates.get(0));
			String remote = remoteCandidates.isEmpty() ? "" : address(remoteCandidates.get(0));
			reports.add(new StatsReport("connection", "connection", new StatsReport.Value[] {
					new StatsReport.Value("signalingState", signalingState.name()),
					new StatsReport.Value("iceGatheringState", iceGatheringState.name()),
					new StatsReport.Value("iceConnectionState", iceConnectionState.name()),
					new StatsReport.Value("localCandidates", String.valueOf(localCandidates.size())),
					new StatsReport.Value("remoteCandidates",
							String.valueOf(remoteCandidates.size())),
					new StatsReport.Value("localAddress", local),
					new StatsReport.Value("remoteAddress", remote) }));
		}
		return reports.toArray(new StatsReport[reports.size()]);
	}

	private void addTrackReports(List<StatsReport> reports, MediaStream stream,
			MediaStreamTrack only, boolean local) {
		List<MediaStreamTrack> tracks = new ArrayList<MediaStreamTrack>();
		tracks.addAll(stream.audioTracks);
		tracks.addAll(stream.videoTracks);
		for (MediaStreamTrack t : tracks) {
			if (only != null && only != t) {
				continue;
			}
			String ssrc = String.valueOf(ssrcOf(t));
			String way = local ? "Sent" : "Received";
			reports.add(new StatsReport("ssrc_" + ssrc + (local ? "_send" : "_recv"), "ssrc",
					new StatsReport.Value[] { new StatsReport.Value("ssrc", ssrc),
							new StatsReport.Value("trackId", t.id),
							new StatsReport.Value("streamLabel", stream.label),
							new StatsReport.Value("mediaType", t.kind),
							new StatsReport.Value("bytes" + way, "0"),
							new StatsReport.Value("packets" + way, "0") }));
		}
	}

	/** "ip:port" of a candidate line. */
	private static String address(IceCandidate c) {
		String[] f = c.sdp.trim().split(" +");
		return f.length >= 6 ? f[4] + ":" + f[5] : "";
	}
}
