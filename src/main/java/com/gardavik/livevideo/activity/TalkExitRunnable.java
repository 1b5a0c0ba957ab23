/*
 * Finishes the talk activity when run; wrapping finish in a Runnable lets it be posted to a
 * handler.
 */
package com.gardavik.livevideo.activity;

final class TalkExitRunnable
  implements Runnable
{
  final TalkActivity activity;

  TalkExitRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    this.activity.finish();
  }
}
