// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Makes peer connections, streams, sources and tracks. Each factory has one signalling thread on
 * which the observer callbacks of its peer connections run, in the order of the calls.
 */
public class PeerConnectionFactory {
	private final ExecutorService signalingThread;
	private final List<PeerConnection> connections = new ArrayList<PeerConnection>();
	private boolean disposed = false;

	/** True unless the context is null. Audio and video need no set-up here. */
	public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio,
			boolean initializeVideo) {
		return context != null;
	}

	public PeerConnectionFactory() {
		signalingThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "PeerConnectionFactory signaling");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
			MediaConstraints constraints, PeerConnection.Observer observer) {
		PeerConnection pc = new PeerConnection(this, iceServers, constraints, observer);
		synchronized (this) {
			if (disposed) {
				throw new IllegalStateException("PeerConnectionFactory is disposed");
			}
			connections.add(pc);
		}
		return pc;
	}

	public MediaStream createLocalMediaStream(String label) {
		return new MediaStream(label);
	}

	public VideoSource createVideoSource(VideoCapturer capturer, MediaConstraints constraints) {
		return new VideoSource(capturer, constraints);
	}

	public VideoTrack createVideoTrack(String id, VideoSource source) {
		return new VideoTrack(id, source);
	}

	public AudioSource createAudioSource(MediaConstraints constraints) {
		return new AudioSource(constraints);
	}

	public AudioTrack createAudioTrack(String id, AudioSource source) {
		return new AudioTrack(id, source);
	}

	/**
	 * Disposes the peer connections still open and ends the signalling thread once the callbacks
	 * already queued have run. Repeat calls do nothing.
	 */
	public void dispose() {
		List<PeerConnection> open;
		synchronized (this) {
			if (disposed) {
				return;
			}
			disposed = true;
			open = new ArrayList<PeerConnection>(connections);
			connections.clear();
		}
		for (PeerConnection pc : open) {
			pc.dispose();
		}
		signalingThread.shutdown();
	}

	synchronized void removed(PeerConnection pc) {
		connections.remove(pc);
	}

	/** Queues a task on the signalling thread; dropped once the factory is disposed. */
	void post(Runnable task) {
		try {
			signalingThread.execute(task);
		} catch (RejectedExecutionException e) {
			// disposed: nothing more is reported
		}
	}
}
