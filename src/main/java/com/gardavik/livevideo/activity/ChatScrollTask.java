/*
 * Runnable posted when the chat scroll view is first built, scrolling it fully down with the
 * View.FOCUS_DOWN value 130.
 */
package com.gardavik.livevideo.activity;

final class ChatScrollTask implements Runnable {
    final DirectBroadcastHandler parent;

    ChatScrollTask(DirectBroadcastHandler parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.activity.scrollView.fullScroll(130);
    }
}
