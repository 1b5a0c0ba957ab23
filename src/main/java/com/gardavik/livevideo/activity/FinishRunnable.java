/*
 * Calls finish on TalkActivity when it runs, closing the call screen.
 */
package com.gardavik.livevideo.activity;

final class FinishRunnable
    implements Runnable
{

    final TalkActivity activity;

    FinishRunnable(TalkActivity talkactivity)
    {
        activity = talkactivity;
    }

    public final void run()
    {
        activity.finish();
    }
}
