// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import java.nio.ByteBuffer;

/** Wraps the callbacks that receive a video track's size and frames. */
public class VideoRenderer {
	/** Called on the capture thread of the track's source: setSize before the first frame. */
	public static interface Callbacks {
		void setSize(int width, int height);

		void renderFrame(I420Frame frame);
	}

	/**
	 * One frame in I420: planes Y, U, V with their row strides. Each frame has its own buffers, so
	 * a renderer may keep it.
	 */
	public static class I420Frame {
		public final int width;
		public final int height;
		public final int[] yuvStrides;
		public final ByteBuffer[] yuvPlanes;

		I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
			this.width = width;
			this.height = height;
			this.yuvStrides = yuvStrides;
			this.yuvPlanes = yuvPlanes;
		}
	}

	final Callbacks callbacks;

	public VideoRenderer(Callbacks callbacks) {
		this.callbacks = callbacks;
	}
}
