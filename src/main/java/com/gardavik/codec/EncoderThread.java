/*
 * Runs onStart once, then calls processOnce repeatedly until stopThread sets state to stopped,
 * then runs onStop. The state is checked only between processOnce calls, so a blocking processOnce
 * delays the exit. In the waiting state, the loop sleeps on this thread's monitor until a notify.
 */
package com.gardavik.codec;

/**
 * 多媒体编码处理线程
 */
public abstract class EncoderThread extends Thread {
	/**
	 * state is only compared and changed while holding this thread's monitor.
	 */
	static int STATE_STOPPED = 0;
	static int STATE_RUNNING = 1;
	static int STATE_WAITING = 2;

	Integer state = STATE_STOPPED;
	private boolean stopRequested = false;
	FFEnc encoder;
	MediaClock clock;

	public final void setEncoder(FFEnc encoder) {
		this.encoder = encoder;
	}

	/**
	 * 线程启动后的初始化操作
	 */
	public abstract void onStart();

	/**
	 * 单次的编码操作
	 */
	public abstract void processOnce();

	/**
	 * 线程执行完毕后的最终清理操作
	 */
	public abstract void onStop();

	@Override
	public void run() {
		synchronized (this) {
			// If stop came before run, state is not set back to running, so the loop exits before
			// any processOnce.
			if (!stopRequested) {
				state = STATE_RUNNING;
			}
		}
		Thread.currentThread().setName(getClass().getSimpleName());
		onStart();

		do {
			synchronized (this) {
				if (state == STATE_STOPPED) {
					break; // 退出线程循环
				}

				// After the wait returns, processOnce still runs once; a stop is seen on the next
				// pass.
				if (state == STATE_WAITING) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// 编码一帧音频或视频数据
			processOnce();

		} while (true);

		onStop();
	}

	public void stopThread() {
		synchronized (this) {
			stopRequested = true;
			state = STATE_STOPPED;
			notify();
		}
	}
}
