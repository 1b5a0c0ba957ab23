/*
 * Runnable posted after a chat line is appended, scrolling the chat view fully down; 130 is the
 * value of View.FOCUS_DOWN.
 */
package com.gardavik.livevideo.activity;

final class ChatAppendScrollTask implements Runnable {
    final DirectBroadcastHandler parent;

    ChatAppendScrollTask(DirectBroadcastHandler parent) {
        this.parent = parent;
    }

    public final void run() {
        parent.activity.scrollView.fullScroll(130);
    }
}
