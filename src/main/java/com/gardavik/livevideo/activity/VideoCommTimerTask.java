/*
 * Runs on the Timer's thread and posts message 129 to the static activeHandler, so the layout
 * check happens on that handler's thread instead.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import java.util.TimerTask;

final class VideoCommTimerTask extends TimerTask
{
  final VideoCommunicationActivity activity;

  VideoCommTimerTask(VideoCommunicationActivity paramVideoCommunicationActivity)
  {
    this.activity = paramVideoCommunicationActivity;
  }

  public final void run()
  {
    Message localMessage = Message.obtain();
    localMessage.what = 129;
    VideoCommunicationActivity.activeHandler.sendMessage(localMessage);
  }
}
