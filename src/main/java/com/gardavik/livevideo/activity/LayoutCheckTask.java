/*
 * Timer task that, on each run, posts a message with what 129 to MP4EditActivity's static
 * activeHandler, which moves the work from the timer thread to that handler's thread.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import java.util.TimerTask;

final class LayoutCheckTask extends TimerTask
{
  final MP4EditActivity activity;

  LayoutCheckTask(MP4EditActivity paramMP4EditActivity)
  {
    this.activity = paramMP4EditActivity;
  }

  @Override
  public final void run()
  {
    Message localMessage = Message.obtain();
    localMessage.what = 129;
    MP4EditActivity.activeHandler.sendMessage(localMessage);
  }
}
