/*
 * Wraps a native encoder. The static block loads a shared library plus one chosen by API level.
 * startEncoder reads the session and config, builds an x264 option string and opens the native
 * encoder, keeping its handle. The encode calls forward frames while the handle is nonzero and
 * return 0 otherwise; close releases the handle and zeroes it. setMediaSession must come before
 * startEncoder, which dereferences the session.
 */
package com.gardavik.codec;

import android.os.Build;

import com.gardavik.live.RecordingSession;
import com.gardavik.model.VideoEncoderConfig;

public class FFEnc {
	private static String TAG = "FFENC";
	private int encoderHandle = 0;
	private RecordingSession mediaSession;
	private long startTime = -1;
	private int frameCounter = 0;
	private String outputPath = null;
	private int bitrateLimit = 0;
	public static boolean useHardware = true;

	public Integer profile = 1;
	public Integer level = 2;

	public final void setMediaSession(RecordingSession session) {
		mediaSession = session;
	}

	static {
		System.loadLibrary("vtcff");

		// Level 21 and above loads one library, 11 to 20 another, and 10 or below a third.
		if (Build.VERSION.SDK_INT >= 21) {
			System.loadLibrary("lp");
		} else if (Build.VERSION.SDK_INT > 10) {
			System.loadLibrary("ics");
		} else {
			System.loadLibrary("gb");
		}
	}
	
	public native int setRotation(int rotation);

	public FFEnc() {
	}

	public final int close() {
		int rc = 0;
		// With handle 0 there is nothing to release, so repeated calls return 0. The two speed
		// queries run before release, and their results are discarded.
		if (encoderHandle != 0) {
			this.getUploadSpeed();
			this.getEncodeSpeed();
			rc = yyyyyyyyyyyy(encoderHandle);
			encoderHandle = 0;
		}
		return rc;
	}

	public final int startEncoder(int width, int height, String outputPath,
			int bitrateLimit, VideoEncoderConfig config) {
		// JNI层开启编码器
		String mediaUri = mediaSession.getLabel();
		int cpuCount = config.getCoreCount();
		String h264Preset = config.getH264Preset();
		String h264Tune = config.getH264Tune();
		String h264IdcLevel = config.getH264IdcLevel();
		String h264Profile = config.getH264Profile();
		int h264MaxBframe = config.getH264MaxBframe();
		int h264GopSize = config.getH264GopSize();
		int h264Threads = config.getH264Threads();
		int h264Qpmin = config.getH264Qpmin();
		int h264Qpmax = config.getH264Qpmax();
		int h264Bitrate = config.getH264Bitrate();
		String h264Other = config.getH264Other();
		String h264Ratetol = config.getH264Ratetol();

		this.bitrateLimit = bitrateLimit;

		// Merges ratetol with the extra options. "1.0" plus "a=1" gives "ratetol=1.0:a=1", and
		// "1.0" alone gives "ratetol=1.0". If ratetol is empty, or the extra options already
		// contain "ratetol=", the extra options are used unchanged.
		if (h264Ratetol == null)
			h264Ratetol = "";
		if (!h264Ratetol.isEmpty())
			h264Ratetol = "ratetol=" + h264Ratetol;
		h264Other = h264Other == null ? "" : h264Other;

		// 合并后的x264参数
		if (!h264Ratetol.isEmpty() && !h264Other.contains("ratetol=")) {
			if (h264Other.length() > 0)
				h264Ratetol = h264Ratetol + ":" + h264Other;
		} else {
			h264Ratetol = h264Other;
		}

		int nSecure = mediaSession.isActive() ? 1 : 0;
		int sessionType = mediaSession.getSessionType();
		// Hardware encoding needs the global flag, an active session and encode quality 1.
		boolean useHard = useHardware && mediaSession.isActive()
				&& mediaSession.getEncodeQuality() == 1;

		// The frame rate is fixed at 25 and the title is empty. A nonzero returned handle enables
		// the encode and close paths.
		encoderHandle = this.yyyyyyyyyyyyyy(
				mediaSession.getEncodeQuality(), nSecure,
				config.getH264Width(), config.getH264Height(), bitrateLimit,
				sessionType, 25, h264Bitrate, width, height, outputPath, "",
				mediaUri, h264Preset, h264Tune, h264IdcLevel, h264Profile,
				h264MaxBframe, h264GopSize, cpuCount, h264Threads, h264Qpmin,
				h264Qpmax, h264Ratetol, useHard ? 1 : 0);
		return encoderHandle;
	}

	public final int encodeVideoFrame(byte[] data, int dataLen,
			int needLimitRate, long callbackTime) {
		if (encoderHandle != 0)
			return this.yyyyyyyy(encoderHandle, needLimitRate, data,
					dataLen, callbackTime);
		else
			return 0;
	}

	public final int encodeAudioFrame(byte[] data, int dataLen,
			long callbackTime) {
		// Audio always passes 1 in the slot that video uses for its rate-limit flag.
		if (encoderHandle != 0)
			return this.yyyyyyy(encoderHandle, 1, data, dataLen,
					callbackTime);
		else
			return 0;
	}

	public final long begin() {
		// Repeated calls keep the first start time until end resets it to -1. Every call still
		// switches the native mode to 0.
		if (startTime < 0) {
			startTime = System.currentTimeMillis();
		}

		setFFmpegEncoder(0);
		return startTime;
	}

	public native double getUploadSpeed();
	public native double getEncodeSpeed();

	public final long end() {
		if (startTime >= 0) {
			startTime = -1;
		}

		setFFmpegEncoder(1);
		return 0;
	}

	private native int yyyyyyyyyyyyyy(int encodeQuality, int nSecure,
			int i264Width, int i264Height, int bitrateLimit, int sessionType,
			int framerate, int videoBitrate, int width, int height,
			String outputPath, String title, String resourceUrl,
			String video_codec, String video_tune, String video_level,
			String video_profile, int bframes, int key_int_max, int cpu_count,
			int threads, int qpmin, int qpmax, String x264opts, int hardware);

	private native int yyyyyyyy(int encoderPtr, int needLimitRate,
			byte[] data, int dataLen, long callbackTime);

	private native int yyyyyyy(int encoderPtr, int needLimitRate,
			byte[] data, int dataLen, long callbackTime);

	private native int yyyyyyyyyyyy(int encoderPtr);

	private native int setFFmpegEncoder(int type);

	/**
	 * Prints a stack trace without throwing.
	 */
	public void crashReport() {
		RuntimeException runtime = new RuntimeException("Signal from jni");

		runtime.printStackTrace();
	}
}
