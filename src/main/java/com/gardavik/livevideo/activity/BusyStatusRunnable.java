/*
 * Sets TalkActivity's call status text to the busy message when it runs; it touches a view, so it
 * has to run on the UI thread.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.R;

final class BusyStatusRunnable
    implements Runnable
{

    final TalkActivity activity;

    BusyStatusRunnable(TalkActivity talkactivity)
    {
        activity = talkactivity;
    }

    public final void run()
    {
        activity.callStatusView.setText(R.string.communication_busy);
    }
}
