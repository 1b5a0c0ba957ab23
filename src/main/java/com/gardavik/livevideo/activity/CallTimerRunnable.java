package com.gardavik.livevideo.activity;

import android.os.SystemClock;

final class CallTimerRunnable
  implements Runnable
{
  final TalkActivity activity;

  CallTimerRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    // The refresh loop ends by itself once callSession is null, because no further post is made.
    if (this.activity.callSession != null)
    {
      // TalkActivity.formatDuration takes the elapsed milliseconds and shows whole seconds.
      // Voice calls update durationView and video calls update videoDurationView.
      if (this.activity.callSession.isVoiceMode())
        this.activity.durationView.setText(TalkActivity.formatDuration((SystemClock.elapsedRealtime() - this.activity.startTime)));
      else
        this.activity.videoDurationView.setText(TalkActivity.formatDuration((SystemClock.elapsedRealtime() - this.activity.startTime)));
      // keep refreshing the elapsed call time while a session exists
      this.activity.handler.postDelayed(this, 500L);
    }
  }
}
