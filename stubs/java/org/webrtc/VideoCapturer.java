// Stand-in for the WebRTC Java API (old libjingle org.webrtc), with no media engine: it keeps
// state, writes SDP text and host candidates, and feeds renderers synthetic frames. Nothing is
// captured, encoded or sent. Only the members this app calls are here.
package org.webrtc;

import android.hardware.Camera;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names one of the device's cameras as "Camera <id>, Facing <front|back>, Orientation <degrees>".
 * The camera is looked up through android.hardware.Camera but never opened.
 */
public class VideoCapturer {
	private static final Pattern NAME = Pattern
			.compile("Camera (\\d+), Facing (front|back), Orientation (\\d+)");

	final boolean front;

	private VideoCapturer(boolean front) {
		this.front = front;
	}

	/**
	 * A capturer for the named camera, or null when the name is malformed or the device has no
	 * camera with that id, facing and orientation.
	 */
	public static VideoCapturer create(String deviceName) {
		if (deviceName == null) {
			return null;
		}
		Matcher m = NAME.matcher(deviceName.trim());
		if (!m.matches()) {
			return null;
		}
		int id;
		int orientation;
		try {
			id = Integer.parseInt(m.group(1));
			orientation = Integer.parseInt(m.group(3));
		} catch (NumberFormatException e) {
			return null;
		}
		boolean front = m.group(2).equals("front");
		if (id >= cameraCount()) {
			return null;
		}
		Camera.CameraInfo info = cameraInfo(id);
		if (info == null || isFront(info) != front || info.orientation != orientation) {
			return null;
		}
		return new VideoCapturer(front);
	}

	/** A capturer for the first camera facing the other way, or null when there is none. */
	VideoCapturer otherFacing() {
		int count = cameraCount();
		for (int id = 0; id < count; id++) {
			Camera.CameraInfo info = cameraInfo(id);
			if (info != null && isFront(info) != front) {
				return new VideoCapturer(!front);
			}
		}
		return null;
	}

	private static boolean isFront(Camera.CameraInfo info) {
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	private static int cameraCount() {
		try {
			return Camera.getNumberOfCameras();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Null when the lookup fails; the caller keeps id below cameraCount(). */
	private static Camera.CameraInfo cameraInfo(int id) {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(id, info);
			return info;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
