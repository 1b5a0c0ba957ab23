package com.gardavik.image;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音频帮助类
 * 
 */
public final class AudioHelper {
	/**
	 * 设置音乐音量
	 * 
	 * @param context
	 * @param volume
	 *            0-1之间
	 */
	public static void setMusicVolume(Context context, float volume) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		// volume 0..1 scales the maximum and truncates: max 15 at 0.5 gives 7. Flags 0 show no
		// volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * volume), 0);
	}

	/**
	 * 设置通话音量
	 * 
	 * @param context
	 * @param volume
	 *            0-1之间
	 */
	public static void setSystemVolume(Context context, float volume) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		// Same scaling as the music stream, e.g. max 5 at 0.5 gives 2.
		am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) (max * volume),
				0);
	}

	/**
	 * Sets the call volume to an index of STREAM_VOICE_CALL, e.g. one saved before a call.
	 */
	public static void setVolumeLevel(Context context, int level) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, level, 0);
	}

	/**
	 * 设置音频模式
	 * 
	 * @param context
	 * @param mode
	 *            AudioManager的模式，通话模式在新系统上改为通信模式
	 */
	public static void setAudioMode(Context context, int mode) {
		int kMode = mode;
		// Above GINGERBREAD_MR1, MODE_IN_CALL is replaced by mode 3; other modes pass unchanged.
		if (mode == AudioManager.MODE_IN_CALL
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			kMode = 3;
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(kMode);
	}

	/**
	 * 设置电话模式
	 * 
	 * @param context
	 * @param pattern
	 *            true 电话模式 false 普通模式
	 */
	public static void setCommunicationMode(Context context, boolean pattern) {

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (pattern) {
			// On GINGERBREAD_MR1 and earlier, true leaves the mode unchanged.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else {
				audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * 设置外放扬声器开关
	 * 
	 * @param context
	 * @param pattern
	 */
	public static void setSpeakerphone(Context context, boolean pattern) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (pattern) {
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setSpeakerphoneOn(false);
		}
	}

}
