/*
 * Runs on the Timer's thread and sends message 129 to the static sharedHandler, which carries out
 * the layout-size check on its own thread.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import java.util.TimerTask;

final class VideoDetailsTimerTask extends TimerTask
{
  final VideoDetailsActivity activity;

  VideoDetailsTimerTask(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void run()
  {
    Message localMessage = Message.obtain();
    localMessage.what = 129;
    VideoDetailsActivity.sharedHandler.sendMessage(localMessage);
  }
}
