/*
 * Runnable posted to the message scroll view after each chat line is appended, so scrolling to the
 * bottom runs once layout includes the new text.
 */
package com.gardavik.livevideo.activity;

import android.widget.ScrollView;

/**
 * Scroll to bottom
 *
 */
final class AppendScrollTask implements Runnable {
	AppendScrollTask(MessageHandler a) {
		super();
		owner = a;
	}

	final MessageHandler owner;

	@Override
	public final void run() {
		owner.activity.messageScroll.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
