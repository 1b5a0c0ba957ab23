// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.webrtc.videoengine.VideoCaptureAndroid;

/**
 * A video source on a capturer. While started it makes synthetic I420 frames on its own capture
 * thread at the frame rate of its constraints and hands them to the renderers of its tracks, each
 * renderer getting setSize before its first frame. The size comes from the constraints
 * (maxWidth, else minWidth, else 640; height 3/4 of the width), the rate from maxFrameRate (else
 * 30).
 */
public class VideoSource {
	VideoCapturer capturer;
	final int width;
	final int height;
	final int frameRate;
	final List<VideoTrack> tracks = new CopyOnWriteArrayList<VideoTrack>();

	private final ScheduledExecutorService captureThread;
	/** The frame task while the frames run; null while stopped or disposed. */
	private ScheduledFuture<?> ticking;
	private boolean disposed = false;
	/** Renderers that got setSize for the current capturer; read and written on the capture thread. */
	private final Set<VideoRenderer> sized = new HashSet<VideoRenderer>();
	private int frameCount = 0;

	VideoSource(VideoCapturer capturer, MediaConstraints constraints) {
		if (capturer == null) {
			throw new NullPointerException("capturer");
		}
		this.capturer = capturer;
		int w = MediaConstraints.getInt(constraints, "maxWidth",
				MediaConstraints.getInt(constraints, "minWidth", 640));
		if (w < 2) {
			w = 640;
		}
		this.width = w & ~1;
		this.height = (w * 3 / 4) & ~1;
		int rate = MediaConstraints.getInt(constraints, "maxFrameRate", 30);
		this.frameRate = rate < 1 ? 30 : Math.min(rate, 60);
		captureThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "VideoSource capture");
				t.setDaemon(true);
				return t;
			}
		});
		startTicking();
	}

	/** Stops the frames; restart() resumes them. */
	public synchronized void stop() {
		cancelTicking();
	}

	/**
	 * Resumes the frames. With VideoCaptureAndroid.myHack at 1 it first moves to a camera facing
	 * the other way (when the device has one) and sets the flag back to 0; each renderer then gets
	 * setSize again.
	 */
	public synchronized void restart() {
		if (disposed) {
			return;
		}
		if (VideoCaptureAndroid.myHack == 1) {
			VideoCaptureAndroid.myHack = 0;
			VideoCapturer other = capturer.otherFacing();
			if (other != null) {
				capturer = other;
			}
		}
		cancelTicking();
		captureThread.execute(new Runnable() {
			@Override
			public void run() {
				sized.clear();
			}
		});
		startTicking();
	}

	/** Stops the frames for good and ends the capture thread; repeat calls do nothing. */
	public synchronized void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		cancelTicking();
		captureThread.shutdown();
	}

	/**
	 * Synchronized so that the first frame, which may run at once on the capture thread, sees
	 * ticking set.
	 */
	private synchronized void startTicking() {
		long period = 1000L / frameRate;
		ticking = captureThread.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				deliverFrame();
			}
		}, 0, period, TimeUnit.MILLISECONDS);
	}

	private void cancelTicking() {
		if (ticking != null) {
			ticking.cancel(false);
			ticking = null;
		}
	}

	/** Runs on the capture thread. */
	private void deliverFrame() {
		synchronized (this) {
			if (ticking == null) {
				return;
			}
		}
		int level = 16 + (frameCount++ * 3) % 220;
		for (VideoTrack track : tracks) {
			if (track.disposed) {
				continue;
			}
			for (VideoRenderer renderer : track.renderers) {
				if (renderer.callbacks == null) {
					continue;
				}
				try {
					if (sized.add(renderer)) {
						renderer.callbacks.setSize(width, height);
					}
					renderer.callbacks.renderFrame(makeFrame(level));
				} catch (RuntimeException e) {
					// one failing renderer must not stop the frames of the others
					Log.e("VideoSource", "renderer failed", e);
				}
			}
		}
	}

	/** A flat frame whose brightness changes from frame to frame. */
	private VideoRenderer.I420Frame makeFrame(int level) {
		int chromaWidth = width / 2;
		int chromaHeight = height / 2;
		return new VideoRenderer.I420Frame(width, height,
				new int[] { width, chromaWidth, chromaWidth }, new ByteBuffer[] {
						plane(width * height, (byte) level),
						plane(chromaWidth * chromaHeight, (byte) 128),
						plane(chromaWidth * chromaHeight, (byte) 128) });
	}

	private static ByteBuffer plane(int size, byte value) {
		byte[] bytes = new byte[size];
		Arrays.fill(bytes, value);
		return ByteBuffer.wrap(bytes);
	}
}
