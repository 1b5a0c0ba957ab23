/*
 * Runs a loop that decodes one preview frame at a time. The constructor builds a reader for the
 * requested formats, starts a background looper thread, starts the preview and asks for the first
 * frame. Each frame goes to the decode thread's handler, which posts success or failure back to
 * this handler on the looper of the thread that built it. A failure asks for another frame, and a
 * success ends the loop and passes the result to the activity. The running flag gates restarts and
 * replies, so late replies after a success or after quitSynchronously are dropped.
 */
package com.barcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.barcode.camera.CameraManager;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: asks the camera for one preview frame at a time, decodes it on a thread of its
 * own, and hands the first result to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running;

	public CaptureActivityHandler(CaptureActivity activity, Vector decodeFormats, String characterSet,
			CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// A null or empty list falls back to QR codes alone; the check also keeps EnumSet.copyOf
		// away from an empty non-EnumSet collection, on which it throws.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
				? EnumSet.of(BarcodeFormat.QR_CODE) : EnumSet.copyOf(decodeFormats));
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what != R.id.decode) {
					return;
				}
				Result result = null;
				try {
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
							CaptureActivityHandler.this.cameraManager.buildLuminanceSource(
									(byte[]) message.obj, message.arg1, message.arg2))));
				} catch (ReaderException re) {
					// no code in this frame
				} finally {
					// Reset runs after every attempt, found or not, so no reader state from one
					// frame carries into the next.
					reader.reset();
				}
				if (result != null) {
					CaptureActivityHandler.this.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
				} else {
					CaptureActivityHandler.this.sendEmptyMessage(R.id.decode_failed);
				}
			}
		};
		// The preview must already be running, because requestPreviewFrame does nothing while the
		// camera is not previewing.
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			// Only the first success reaches the activity; running stays false until a
			// restart_preview message starts the loop again.
			if (running) {
				running = false;
				activity.handleDecode((Result) message.obj);
			}
		} else if (message.what == R.id.decode_failed) {
			if (running) {
				// A failed frame asks for exactly one more, so at most one frame request is ever
				// pending.
				cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			}
		}
	}

	private void restartPreviewAndDecode() {
		// The guard stops a repeated restart from queueing a second frame request while one is
		// already pending.
		if (!running) {
			running = true;
			cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			activity.drawViewfinder();
		}
	}

	/** Stops the preview and the decode thread; no message of this scan is delivered afterwards. */
	public void quitSynchronously() {
		running = false;
		cameraManager.stopPreview();
		// The looper is told to quit and then waited on for at most half a second; an interrupt is
		// ignored and cleanup goes on.
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Replies the decode thread posted before it stopped are removed, so none reaches
		// handleMessage later.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
	}
}
