/*
 * Records microphone PCM on its own thread, passes each full buffer to the encoder with a
 * timestamp, and keeps the shared clock near the audio timeline. onStart opens the recorder and
 * starts timestamps at the clock's current time; each processOnce does one blocking read; onStop
 * releases the recorder.
 */
package com.gardavik.codec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioEncoderThread extends EncoderThread {
	private static int sampleRate = 8000;
	private static int channels = 1;
	private static int frameSize = 1024;

	AudioRecord audioRecord;
	int bytesRead;
	byte[] buffer;
	long nextTimestamp;

	public AudioEncoderThread(MediaClock clock) {
		this.clock = clock;
		// two frames of 16-bit samples per read
		buffer = new byte[frameSize * 2];
	}

	@Override
	public final void onStart() {
		Thread.currentThread().setName(getClass().getSimpleName());
		// 2: 单声道
		int bufSize = AudioRecord.getMinBufferSize(sampleRate,
				2, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				2, AudioFormat.ENCODING_PCM_16BIT,
				bufSize * 10);

		nextTimestamp = clock.getElapsedTime();

		audioRecord.startRecording();
	}

	@Override
	public final void processOnce() {
		// audioRecord.read会进行阻塞，读满缓存才返回
		bytesRead = audioRecord.read(buffer, 0, buffer.length);

		if (bytesRead != buffer.length) {
			Log.e("audio", "audio read fails, continue to read.");
			// A short read is not encoded, but the timestamp still advances by one full buffer.
			// 16-bit samples give bytes*500/rate ms: 2048 bytes at 8000 Hz is 128 ms.
			nextTimestamp += buffer.length * 500L / sampleRate;
		} else {
			encoder.encodeAudioFrame(buffer, bytesRead, nextTimestamp);
			nextTimestamp += bytesRead * 500L / sampleRate;

			// 根据音频时间戳校正时钟
			long elapsed = clock.getElapsedTime();
			long diff = elapsed - nextTimestamp; // 音频时间戳超前时，diff为负
			// When the clock drifts more than 100 ms from the audio timestamps, it is moved 30 ms
			// toward them per buffer: elapsed 1000 and timestamp 850 set the clock to 970.
			if (diff > 100) {
				clock.setPosition(elapsed - 30);
			} else if (diff < -100) {
				clock.setPosition(elapsed + 30);
			}
		}
	}

	@Override
	public final void onStop() {
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * 获取当前采样率
	 * 
	 * @return
	 */
	public static int getSampleRate() {
		return sampleRate;
	}

	public static int getChannels() {
		return channels;
	}

	public static int getFrameSize() {
		return frameSize;
	}
}
