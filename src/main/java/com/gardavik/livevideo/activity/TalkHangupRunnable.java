/*
 * Plays the hang-up alert by starting a new VibratorAndSoundThread on the activity's handler,
 * after stopping any player already held in tonePlayer.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.upload.VibratorAndSoundThread;

final class TalkHangupRunnable
  implements Runnable
{
  final TalkActivity activity;

  TalkHangupRunnable(TalkActivity paramTalkActivity)
  {
    this.activity = paramTalkActivity;
  }

  public final void run()
  {
    // The field holds only one player, so the old one is stopped before its reference is replaced.
    if (this.activity.tonePlayer != null)
      this.activity.tonePlayer.stopAlert();
    this.activity.tonePlayer = new VibratorAndSoundThread(this.activity, false, "handup", 0, this.activity.handler);
    this.activity.tonePlayer.start();
  }
}
