/*
 * Runs on a Timer thread and sends a message whose what is 129 to the activity's static UI
 * handler, so the handling runs on the handler's thread rather than the timer's.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	
	final MP4BAFEditActivity activity;
	
	ProgressTimerTask(MP4BAFEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Message.obtain reuses a pooled message instead of allocating one on every tick.
		Message msg = Message.obtain();
		msg.what = 129;
		MP4BAFEditActivity.uiHandler.sendMessage(msg);
	}

}
