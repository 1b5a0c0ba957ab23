/*
 * Runnable that scrolls the activity's message ScrollView to its bottom; posted once when the chat
 * overlay is first built.
 */
package com.gardavik.livevideo.activity;

import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable {
	ScrollToBottomTask(MessageHandler a) {
		super();
		owner = a;
	}

	final MessageHandler owner;

	@Override
	public final void run() {
		owner.activity.messageScroll.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
