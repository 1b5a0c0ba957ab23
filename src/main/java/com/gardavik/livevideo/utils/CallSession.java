/*
 * Holds one WebRTC call's state and drives it through tasks posted to the session's Handler, so
 * setup, signalling, camera control and hang-up run in order on the handler's thread. startCall
 * (caller) or acceptCall (callee) posts the setup, which builds constraints from the static
 * settings, then the factory, the peer connection and the local stream. Remote SDP passes through
 * mungeSdp, which strips some fmtp lines, prefers the configured audio codec and caps video
 * bandwidth. The owner learns of progress and failure through empty handler messages.
 */
package com.gardavik.livevideo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.view.VideoStreamsView;
import com.gardavik.livevideo.view.VideoStreamsView.Endpoint;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioSource;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaConstraints.KeyValuePair;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnection.IceServer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SessionDescription.Type;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public final class CallSession {
	/**
	 * Fallback ICE server URIs, used when the shared preferences hold no "stun_server_addr" or
	 * "turn_server_addr" entry.
	 */
	private static String defaultStunServer = "stun:203.0.113.1:3478";
	private static String defaultTurnServer = "turn:203.0.113.1:3478?transport=tcp";

	/**
	 * Audio switches shared by every session and read at setup; a switch left false adds no key at
	 * all rather than a "false" value.
	 */
	public static boolean voiceActivityDetection = false;
	public static boolean echoCancellation = true;
	public static boolean noiseSuppression = false;
	public static boolean autoGainControl = true;
	public static boolean highpassFilter = true;

	/**
	 * Set only after initializeAndroidGlobals succeeds, so the global init runs once per process
	 * and a failed attempt is retried by the next setup.
	 */
	static boolean initialized = false;
	public static String stunServer = defaultStunServer;
	public static String turnServer = defaultTurnServer;
	public static String turnUsername = "TURN_USERNAME";
	public static String turnPassword = "TURN_PASSWORD";
	/**
	 * Codec names in the "name/clock rate" form that preferCodec matches, e.g. "a=rtpmap:102
	 * ILBC/8000".
	 */
	public static String isacCodec = "ISAC/16000";
	public static String ilbcCodec = "ILBC/8000";
	public static String pcmuCodec = "PCMU/8000";
	public static String pcmaCodec = "PCMA/8000";
	public static String g722Codec = "G722/16000";

	/**
	 * The codec that mungeSdp moves to the front of the m=audio line; iLBC unless changed.
	 */
	public static String audioCodec = ilbcCodec;

	VideoStreamsView videoView;
	/**
	 * Either "front" or "back"; used to build capturer device names and to decide local mirroring.
	 */
	String cameraFacing = "front";
	/**
	 * Set true when a task stops the video source; RestartCaptureTask restarts only when it is
	 * true.
	 */
	boolean captureStopped = false;

	String peerId;
	String remoteSdp;
	/**
	 * While this is non-null, SignalTask queues parsed remote candidates here instead of adding
	 * them to the peer connection.
	 */
	LinkedList pendingCandidates = new LinkedList();

	MediaConstraints pcConstraints;
	MediaConstraints offerConstraints;
	MediaConstraints videoConstraints;
	MediaConstraints audioConstraints;
	PeerConnectionFactory factory;
	PeerConnection peerConnection;
	VideoSource videoSource;
	AudioSource audioSource;

	Handler handler;

	/**
	 * PeerObserver ignores its byte argument and reports ICE, stream and error events through this
	 * session's handler.
	 */
	final PeerObserver peerObserver = new PeerObserver(this, (byte) 0);
	final LocalSdpObserver sdpObserver = new LocalSdpObserver(this, (byte) 0);
	VideoQuality videoQuality = VideoQuality.NORMAL;
	ConnectionModel callModel = ConnectionModel.MODEL_ORIG;
	CallMode callMode = CallMode.MODE_VOICE;
	
	private String networkType;

	/**
	 * Builds the call in a fixed order: global init, constraints, factory, peer connection with
	 * STUN then TURN, local stream with tracks, then an offer on the caller side. Later steps read
	 * fields written by earlier ones, so callMode and videoQuality must be final before this runs.
	 */
	static void setUpConnection(CallSession session, Context context) {
		if (!initialized) {
			if (!PeerConnectionFactory.initializeAndroidGlobals(context, true, true)) {
				Log.e("TalkUtil", "Failed to initializeAndroidGlobals");
				session.handler.sendEmptyMessage(0);
				return;
			}
			initialized = true;
		}
		session.offerConstraints = new MediaConstraints();
		session.offerConstraints.mandatory.add(new KeyValuePair("OfferToReceiveAudio", "true"));
		if (session.callMode == CallMode.MODE_VIDEO) {
			session.offerConstraints.mandatory.add(new KeyValuePair("OfferToReceiveVideo", "true"));
		}
		if (voiceActivityDetection) {
			session.offerConstraints.mandatory.add(new KeyValuePair("VoiceActivityDetection", "true"));
		}
		session.pcConstraints = new MediaConstraints();
		if (session.callMode == CallMode.MODE_VIDEO) {
			// capture size and frame rate follow the network quality
			MediaConstraints video = new MediaConstraints();
			if (session.videoQuality == VideoQuality.LOW) {
				video.optional.add(new KeyValuePair("minWidth", "100"));
				video.optional.add(new KeyValuePair("maxWidth", "200"));
				video.optional.add(new KeyValuePair("maxFrameRate", "10"));
			} else if (session.videoQuality == VideoQuality.NORMAL) {
				video.optional.add(new KeyValuePair("minWidth", "300"));
				video.optional.add(new KeyValuePair("maxWidth", "400"));
				video.optional.add(new KeyValuePair("maxFrameRate", "20"));
			} else {
				video.optional.add(new KeyValuePair("minWidth", "600"));
				video.optional.add(new KeyValuePair("maxWidth", "750"));
				video.optional.add(new KeyValuePair("maxFrameRate", "30"));
			}
			session.videoConstraints = video;
		}
		MediaConstraints audio = new MediaConstraints();
		if (echoCancellation) {
			audio.mandatory.add(new KeyValuePair("googEchoCancellation", "true"));
		}
		if (noiseSuppression) {
			audio.mandatory.add(new KeyValuePair("googNoiseSuppression", "true"));
		}
		if (autoGainControl) {
			audio.mandatory.add(new KeyValuePair("googAutoGainControl", "true"));
		}
		if (highpassFilter) {
			audio.mandatory.add(new KeyValuePair("googHighpassFilter", "true"));
		}
		session.audioConstraints = audio;
		session.factory = new PeerConnectionFactory();
		LinkedList<IceServer> iceServers = new LinkedList<IceServer>();
		IceServer stun = new IceServer(stunServer, turnUsername, turnPassword);
		IceServer turn = new IceServer(turnServer, turnUsername, turnPassword);
		iceServers.add(stun);
		iceServers.add(turn);
		session.peerConnection = session.factory.createPeerConnection(iceServers,
				session.pcConstraints, session.peerObserver);
		MediaStream stream = session.factory.createLocalMediaStream("ARDAMS");
		// videoConstraints is assigned only in video mode, so voice calls get an audio-only
		// stream.
		if (session.callMode == CallMode.MODE_VIDEO && session.videoConstraints != null) {
			String msg = "try to use camera: " + session.cameraFacing;
			// The current facing is tried first. If no capturer opens, cameraFacing is flipped and
			// tried once more, so the field ends on the camera that actually opened. For example,
			// with no front camera, "front" fails and "back" is tried and kept.
			VideoCapturer capturer = session.createCapturer(session.cameraFacing);
			if (capturer == null) {
				Log.e("TalkUtil", "cannot open camera: " + session.cameraFacing);
				session.toggleCameraFacing();
				msg = "try to use camera: " + session.cameraFacing;
				capturer = session.createCapturer(session.cameraFacing);
			}
			// Both facings failed, so the owner gets message 0. The peer connection already exists
			// but has no stream, and no offer is made.
			if (capturer == null) {
				Log.e("TalkUtil", "cannot open camera, exit");
				session.handler.sendEmptyMessage(0);
				return;
			}
			session.videoSource = session.factory.createVideoSource(capturer, session.videoConstraints);
			VideoTrack videoTrack = session.factory.createVideoTrack("ARDAMSv0", session.videoSource);
			videoTrack.addRenderer(new VideoRenderer(
					new RendererCallbacks(session, session.videoView, Endpoint.LOCAL)));
			stream.addTrack(videoTrack);
		}
		if (session.audioConstraints != null) {
			session.audioSource = session.factory.createAudioSource(session.audioConstraints);
			stream.addTrack(session.factory.createAudioTrack("ARDAMSa0", session.audioSource));
		}
		session.peerConnection.addStream(stream, new MediaConstraints());
		// Only the originating model creates an offer; the answering side waits for AcceptCallTask
		// to apply the remote offer.
		if (session.callModel == ConnectionModel.MODEL_ORIG) {
			session.peerConnection.createOffer(session.sdpObserver, session.offerConstraints);
		}
		// Message 1 tells the owner that setup finished. StatsTask then polls stats every 5000 ms
		// for as long as the peer connection exists.
		session.handler.sendEmptyMessage(1);
		session.handler.postDelayed(new StatsTask(session), 5000);
	}

	/**
	 * Expects "answer;<field>;<sdp>". Only the third ';'-separated field is used; it is munged and
	 * typed as an answer. Fewer than three fields logs an error and yields null, which SignalTask
	 * skips.
	 */
	static SessionDescription parseAnswerDescription(CallSession session, String message) {
		String[] parts = message.split(";");
		if (parts.length >= 3) {
			return new SessionDescription(Type.fromCanonicalForm("answer"),
					session.mungeSdp(parts[2]));
		}
		Log.e("TalkUtil", "invalid answer sdp: " + message);
		return null;
	}

	/**
	 * Expects "candidate;<m-line index>;<mid>;<candidate line>". For example,
	 * "candidate;0;audio;candidate:1 1 udp ..." gives mid "audio" and index 0. A non-numeric index
	 * throws NumberFormatException, and fewer than four fields yields null.
	 */
	static IceCandidate parseCandidate(String message) {
		String[] parts = message.split(";");
		if (parts.length >= 4) {
			return new IceCandidate(parts[2], Integer.parseInt(parts[1]), parts[3]);
		}
		Log.e("TalkUtil", "invalid ICE: " + message);
		return null;
	}

	/**
	 * Each resource is disposed and its field nulled, so a repeat call does nothing. A null
	 * peerConnection also stops StatsTask from rescheduling. The factory is left to HangUpTask.
	 */
	static void disposeMedia(CallSession session) {
		if (session.peerConnection != null) {
			session.peerConnection.dispose();
			session.peerConnection = null;
		}
		if (session.videoSource != null) {
			session.videoSource.dispose();
			session.videoSource = null;
		}
		if (session.audioSource != null) {
			session.audioSource.dispose();
			session.audioSource = null;
		}
	}

	public CallSession(Handler handler, String peerId, String callModel,
			String callMode, String networkType) {
		this.handler = handler;
		this.peerId = peerId;
		// valueOf needs the exact enum constant name and throws IllegalArgumentException
		// otherwise.
		this.callModel = ConnectionModel.valueOf(ConnectionModel.class, callModel);
		this.callMode = CallMode.valueOf(CallMode.class, callMode);
		this.networkType = networkType; 
		String msg = "Current network is:" + this.networkType;
		// networkType must be non-null. "WIFI" or "4G" gives HIGH, "3G" gives NORMAL, "2G" gives
		// LOW, and anything else gives NORMAL.
		if (this.networkType.equals("WIFI") || this.networkType.equals("4G")) {
			this.videoQuality = VideoQuality.HIGH;
		} else if (this.networkType.equals("3G")) {
			this.videoQuality = VideoQuality.NORMAL;
		} else if (this.networkType.equals("2G")) {
			this.videoQuality = VideoQuality.LOW;
		} else {
			this.videoQuality = VideoQuality.NORMAL;
		}
		// Server addresses come from the shared preferences, falling back to the defaults, and go
		// into the static fields used by every later setup.
		SharedPreferences prefs = (SharedPreferences) AppConfig.getSharedValue(6);
		stunServer = prefs.getString("stun_server_addr", defaultStunServer);
		msg = "will use stun: " + stunServer;
		turnServer = prefs.getString("turn_server_addr", defaultTurnServer);
		msg = "will use turn: " + turnServer;
	}

	public final void setRemoteSdp(String msg) {
		this.remoteSdp = msg;
	}
	
	public final boolean isOrigModel() {
		return this.callModel == ConnectionModel.MODEL_ORIG;
	}
	
	public final boolean isVoiceMode() {
		return this.callMode == CallMode.MODE_VOICE; 
	}
	
	/**
	 * Sends a "Wakeup" XMPP message to the peer when connected, then posts the setup 100 ms later
	 * whether or not the message went out.
	 */
	public final void startCall(VideoStreamsView videoView, Context context) {
		this.videoView = videoView;
		String peerId = this.peerId;
		org.jivesoftware.smack.XMPPConnection conn = XmppManager.getConnection();
		if (conn != null) {
			if (conn.isConnected()) {
				org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(peerId,
						org.jivesoftware.smack.packet.Message.Type.normal);
				msg.setProperty("type", (Object) "Wakeup");
				msg.setBody("Wakeup");
				msg.setFrom(conn.getUser());
				conn.sendPacket(msg);
			} else {
				String info = "XMPP is not connected" ;
				Log.e("TalkUtil", info);
			}
		} else {
			String info = "no XMPP connection!" ;
			Log.e("TalkUtil", info);
		}
		Handler handler = this.handler;
		handler.postDelayed(new StartCallTask(this, context), 100);
	}
	
	/**
	 * The answering path sends no wakeup message and posts setup at once; setRemoteSdp must be
	 * called first.
	 */
	public final void acceptCall(VideoStreamsView videoView, Context context) {
		this.videoView = videoView;
		handler.post(new AcceptCallTask(this, context));
	}
	
	/**
	 * Signals are applied in arrival order on the handler thread, after any setup already posted.
	 */
	public final void handleSignal(String message) {
		handler.post(new SignalTask(this, message));
	}
	
	public final void stopCapture() {
		handler.post(new StopCaptureTask(this));
	}

	public final void restartCapture() {
		handler.post(new RestartCaptureTask(this));
	}

	public final void hangUp() {
		// The view is cleared right away, while disposal and the "bye" message happen later on the
		// handler thread.
		handler.post(new HangUpTask(this));
		this.videoView = null;
	}
	
	final void toggleCameraFacing() {
		// toggle camera facing back or front
		if (cameraFacing.equals("front")) {
			cameraFacing = "back";
		} else {
			cameraFacing = "front";
		}
	}
	
	public static boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() >= 2;
	}

	public final void switchCamera() {
		handler.post(new SwitchCameraTask(this));
	}

	/**
	 * Tries eight device names, with orientation in the outer loop and camera id in the inner one:
	 * "Camera 0, Facing front, Orientation 0", then "Camera 1, Facing front, Orientation 0", then
	 * orientation 90, and so on. The first non-null capturer wins and sets local mirroring, so
	 * videoView must be set. If none opens, the method logs and returns null.
	 */
	final VideoCapturer createCapturer(String facing) {
		VideoCapturer capturer = null;
		for (int orientation : new int[] { 0, 90, 180, 270 }) {
			for (int id : new int[] { 0, 1 }) {
				String name = "Camera " + id + ", Facing " + facing
						+ ", Orientation " + orientation;
				capturer = VideoCapturer.create(name);
				if (capturer != null) {
					videoView.setMirrorLocal(cameraFacing.equals("front"));
					return capturer;
				}
			}
		}
		String error = "Failed to open capturer";
		Log.e("TalkUtil", error);
		return capturer;
	}
	
	/**
	 * The body goes out as a normal XMPP message with the property type "webrtc". With no
	 * connection, or a disconnected one, the message is only logged and not kept.
	 */
	public static void sendWebRtcMessage(String peerId, String body) {
		org.jivesoftware.smack.XMPPConnection conn = XmppManager.getConnection();
		if (conn != null) {
			if (conn.isConnected()) {
				org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(peerId,
						org.jivesoftware.smack.packet.Message.Type.normal);
				msg.setBody(body);
				msg.setProperty("type", (Object) "webrtc");
				msg.setFrom(conn.getUser());
				conn.sendPacket(msg);
			} else {
				String info = "XMPP is not connected" ;
				Log.e("TalkUtil", info);
			}
		} else {
			String info = "no XMPP connection!" ;
			Log.e("TalkUtil", info);
		}
	}

	/**
	 * Splits on CRLF, falling back to LF when that yields one line, drops every "a=fmtp:111" line
	 * and rejoins with CRLF. It then prefers the audio codec. Video calls below HIGH get a b=AS
	 * cap of 256 kbps at NORMAL and 200 at LOW; voice calls and HIGH get none.
	 */
	final String mungeSdp(String sdp) {
		String[] lines = sdp.split("\r\n");
		if (lines.length <= 1) {
			lines = sdp.split("\n");
		}
		StringBuilder bld = new StringBuilder();
		for (String line : lines) {
			if (!line.startsWith("a=fmtp:111")) {
				bld.append(line).append("\r\n");
			}
		}
		String munged = bld.toString();
		munged = preferCodec(munged, audioCodec);
		if (!isVoiceMode() && videoQuality != VideoQuality.HIGH) {
			if (videoQuality == VideoQuality.NORMAL) {
				munged = setBandwidth(munged, 256);
			} else {
				munged = setBandwidth(munged, 200);
			}
		}
		return munged;
	}

	// Moves the payload type of the given codec to the front of the m=audio line.
	private static String preferCodec(String sdp, String codec) {
		// Scans until it has found both the m=audio line and the first rtpmap line for the codec.
		// For example, with "a=rtpmap:102 ILBC/8000", "m=audio 9 RTP/SAVPF 111 103 102 0" becomes
		// "m=audio 9 RTP/SAVPF 102 111 103 0".
		String[] lines = sdp.split("\r\n");
		int mLineIndex = -1;
		String isac16kRtpMap = null;
		String pattern = "^a=rtpmap:(\\d+) " + codec + "[\r]?$";
		Pattern p = Pattern.compile(pattern);
		for (int i = 0; (i < lines.length)
				&& (mLineIndex == -1 || isac16kRtpMap == null); ++i) {
			if (lines[i].startsWith("m=audio ")) {
				mLineIndex = i;
				continue;
			}
			Matcher m = p.matcher(lines[i]);
			if (m.matches()) {
				isac16kRtpMap = m.group(1);
			}
		}
		if (mLineIndex == -1) {
			return sdp;
		}
		if (isac16kRtpMap == null) {
			return sdp;
		}
		String[] origMLineParts = lines[mLineIndex].split(" ");
		StringBuilder newMLine = new StringBuilder();
		int origPartIndex = 0;
		// Media type, port and protocol stay first; the preferred payload type follows, and its
		// old position is dropped.
		newMLine.append(origMLineParts[origPartIndex++]).append(" ");
		newMLine.append(origMLineParts[origPartIndex++]).append(" ");
		newMLine.append(origMLineParts[origPartIndex++]).append(" ");
		newMLine.append(isac16kRtpMap);
		for (; origPartIndex < origMLineParts.length; ++origPartIndex) {
			if (!origMLineParts[origPartIndex].equals(isac16kRtpMap)) {
				newMLine.append(" ").append(origMLineParts[origPartIndex]);
			}
		}
		lines[mLineIndex] = newMLine.toString();
		StringBuilder newSdpDescription = new StringBuilder();
		for (String line : lines) {
			newSdpDescription.append(line).append("\r\n");
		}
		return newSdpDescription.toString();
	}

	// Adds a bandwidth limit after the video mid line.
	private static String setBandwidth(String sdp, int bandwidth) {
		// A "b=AS:<kbps>" line goes after every a=mid:video line, e.g. 256 yields "a=mid:video"
		// followed by "b=AS:256". If there is no such line, the SDP is unchanged.
		String[] lines = sdp.split("\r\n");
		StringBuilder newSdpDescription = new StringBuilder();
		for (int i = 0; i < lines.length; ++i) {
			newSdpDescription.append(lines[i]).append("\r\n");
			if (lines[i].startsWith("a=mid:video")) {
				newSdpDescription.append("b=AS:" + bandwidth).append("\r\n");
			}
		}
		return newSdpDescription.toString();
	}
}
