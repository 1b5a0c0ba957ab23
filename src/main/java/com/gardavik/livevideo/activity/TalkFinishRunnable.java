/*
 * Finishes the talk activity when run, doing the same as TalkExitRunnable.
 */
package com.gardavik.livevideo.activity;

final class TalkFinishRunnable
  implements Runnable
{
  final TalkActivity activity;

  TalkFinishRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    this.activity.finish();
  }
}
