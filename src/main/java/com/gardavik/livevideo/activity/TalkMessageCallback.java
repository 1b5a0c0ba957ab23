/*
 * Dispatches TalkActivity handler messages. What 0 reports a fatal error and 1 flushes queued
 * messages. What 100 carries a timeout string: a ringback timeout presses the hang-up button, and
 * an incoming-call timeout finishes the activity.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;

final class TalkMessageCallback
    implements Handler.Callback
{

    final TalkActivity activity;

    TalkMessageCallback(TalkActivity talkactivity)
    {
        activity = talkactivity;
    }

    public final boolean handleMessage(Message message)
    {
        if(message.what == 0)
            activity.onFatalError();
        else
        if(message.what == 1)
            activity.flushQueuedMessages();
        else
        if(message.what == 100)
        {
            String s = (String)message.obj;
            if(s != null)
                if(s.equals("ringbacktone_timeout"))
                    activity.handOffButton.performClick();
                else
                if(s.equals("incomingcall_timeout"))
                {
                    activity.finish();
                    return false;
                }
        }
        // Returning false on every path lets the Handler's own handleMessage still run after this
        // callback.
        return false;
    }
}
