/*
 * Buffers raw video frames from a producer and encodes them on this thread. enqueue stamps each
 * frame with the clock time. processOnce takes the oldest frame, flags it if it is late, and
 * forwards it. The queue is created in onStart, so enqueue needs the thread to have started.
 */
package com.gardavik.codec;

import com.gardavik.image.ResourceProvider;

import java.util.Vector;

public final class FrameEncoderThread extends EncoderThread {
	int maxLatencySec;
	Vector frameQueue;
	private int frameCount;

	/**
	 * @return the frameCount
	 */
	public final int getFrameCount() {
		return frameCount;
	}

	public FrameEncoderThread(MediaClock clock) {
		this.clock = clock;
		frameCount = 0;
	}

	@Override
	public final void processOnce() {
		int flag = 0;
		long now = clock.getElapsedTime();
		RawFrame frame = null;

		synchronized (frameQueue) {
			try {
				// Blocks until enqueue or stopThread notifies. The queue is checked again
				// afterwards because a stop wakes it while empty.
				if (frameQueue.size() == 0)
					frameQueue.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

			if (frameQueue.size() == 0)
				return;

			frame = (RawFrame) frameQueue.get(0);
			frameQueue.remove(0);
		}

		// With maxLatencySec 2, a frame stamped 1000 and read at 3500 waited 2500 ms, which is at
		// least 2000, so it is sent with flag 1.
		if (now - frame.timestamp >= maxLatencySec * 1000L) {
			flag = 1;
			long dropped = frame.timestamp;
		}

		encoder.encodeVideoFrame(frame.data, frame.data.length, flag,
				frame.timestamp);
		frameCount++;
	}

	/**
	 * 添加帧数据到编码队列
	 * 
	 * @param data
	 */
	public final void enqueue(byte[] data) {
		synchronized (frameQueue) {
			// New frames are discarded once more than 10 are queued, so the queue holds at most
			// 11.
			if (frameQueue.size() > 10) {
				String err = "raw data dropped at "
						+ clock.getElapsedTime();
			} else {
				RawFrame raw = new RawFrame(data, clock.getElapsedTime());
				frameQueue.add(raw);

				frameQueue.notify();
			}
		}
	}

	@Override
	public final void onStop() {
		int dropped = frameQueue.size();

		frameQueue.clear();
	}

	@Override
	public final void onStart() {
		maxLatencySec = ResourceProvider.getSharedInt(13);
		frameQueue = new Vector();
	}

	/**
	 * Also wakes a processOnce blocked on the empty queue so the loop can see the stop.
	 */
	@Override
	public final void stopThread() {
		super.stopThread();
		synchronized (frameQueue) {
			frameQueue.notify();
		}
	}
}
