/*
 * Gives milliseconds on SystemClock.elapsedRealtime since a base time, minus paused time. pause
 * and resume add up the paused intervals, and setPosition moves the base so the reading equals a
 * given offset. Changes are synchronized, but reads are not locked.
 */
package com.gardavik.codec;

import android.os.SystemClock;

public final class MediaClock {
	private long seekOffset = 0;

	private long pausedDuration = 0;
	private long pauseStart = 0;
	private long baseTime = SystemClock.elapsedRealtime();
	private boolean paused = false;

	public MediaClock() {
	}

	public final void reset() {
		synchronized (this) {
			baseTime = SystemClock.elapsedRealtime();
			pausedDuration = 0;
			paused = false;
		}
	}

	/**
	 * setPosition(5000) makes getElapsedTime return 5000 at once and clears the pause bookkeeping.
	 */
	public final void setPosition(long offset) {
		synchronized (this) {
			baseTime = SystemClock.elapsedRealtime() - offset;
			pausedDuration = 0;
			paused = false;
		}
	}

	public final void pause() {
		synchronized (this) {
			if (paused) {
				return;
			} else {
				paused = true;
				pauseStart = SystemClock.elapsedRealtime();
			}
		}
	}

	public final void resume() {
		synchronized (this) {
			if (paused) {
				paused = false;
				long now = SystemClock.elapsedRealtime();
				pausedDuration += now - pauseStart;
			} else {
				return; // do nothing
			}
		}
	}

	/**
	 * While paused, the reading keeps rising until resume adds the interval to pausedDuration.
	 */
	public final long getElapsedTime() {
		return SystemClock.elapsedRealtime() - baseTime - seekOffset
				- pausedDuration;
	}

	/**
	 * 125000 ms gives "02:05". Minutes are not capped, so 6000000 ms gives "100:00".
	 */
	public static String formatDuration(long msec) {
		long seconds = msec / 1000;
		long min = seconds / 60;
		long sec = seconds % 60;

		return String.format("%1$02d:%2$02d", min, sec);
	}
}
