// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc.videoengine;

/**
 * The capture side's switch flag. Set it to 1 before VideoSource.stop()/restart() and the restart
 * moves the source to a camera of the other facing; the restart sets it back to 0.
 */
public class VideoCaptureAndroid {
	public static int myHack = 0;

	private VideoCaptureAndroid() {
	}
}
