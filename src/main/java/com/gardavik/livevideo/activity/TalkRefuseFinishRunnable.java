/*
 * Reports a refused result through endCallRemotely, then finishes the talk activity.
 */
package com.gardavik.livevideo.activity;

final class TalkRefuseFinishRunnable
  implements Runnable
{
  final TalkActivity activity;

  TalkRefuseFinishRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    this.activity.endCallRemotely(TalkResult.TALK_REFUSE);
    this.activity.finish();
  }
}
