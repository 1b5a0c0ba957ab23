/*
 * Switches the talk screen to its connected display by calling showConnected when run.
 */
package com.gardavik.livevideo.activity;

final class TalkRefreshRunnable
  implements Runnable
{
  final TalkActivity activity;

  TalkRefreshRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    this.activity.showConnected();
  }
}
