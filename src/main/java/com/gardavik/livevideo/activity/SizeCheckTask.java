/*
 * A timer task that, on each run, posts message 129 to VideoEditActivity's static activeHandler,
 * so the size check runs on that handler's thread.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * 查看宽高
 */
final class SizeCheckTask extends TimerTask {
	final VideoEditActivity activity;

	SizeCheckTask(VideoEditActivity videoEditActivity) {
		activity = videoEditActivity;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		message.what = 129;
		VideoEditActivity.activeHandler.sendMessage(message);

	}
}
