/*
 * Links video playback to the phone call state, using pausedByCall to remember whether a call,
 * rather than the user, stopped playback.
 */
package com.gardavik.livevideo.activity;

import android.telephony.PhoneStateListener;

final class VideoDetailsPhoneStateListener extends PhoneStateListener
{
  final VideoDetailsActivity activity;
  /**
   * Set only when this listener pauses a playing video, and cleared on every idle state.
   */
  private boolean pausedByCall;

  VideoDetailsPhoneStateListener(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onCallStateChanged(int paramInt, String paramString)
  {
    // 0, 1 and 2 are TelephonyManager's idle, ringing and off-hook states. Playback pauses on
    // ringing and off-hook and resumes on idle only if it was paused here.
    switch (paramInt)
    {
    case 1:
      System.out.println("Video call state ringing");
      // If ringing has already paused the video, the following off-hook finds it not playing and
      // skips. The flag stays true, so idle still resumes playback.
      if ((this.activity.mediaPlayer != null) && (this.activity.mediaPlayer.isPlaying()))
      {
        System.out.println("Triggered");
        this.activity.mediaPlayer.pause();
        this.pausedByCall = true;
      }
      break;
    case 0:
      System.out.println("Video call state idle");
      // A video the user paused before the call never set the flag, so idle leaves it paused.
      if (this.pausedByCall && (this.activity.mediaPlayer != null) && (!this.activity.mediaPlayer.isPlaying()))
      {
        System.out.println("Triggered");
        this.activity.mediaPlayer.resume();
      }
      this.pausedByCall = false;
      break;
    case 2:
      System.out.println("Video call state offhook");
      if ((this.activity.mediaPlayer != null) && (this.activity.mediaPlayer.isPlaying()))
      {
        System.out.println("Triggered");
        this.activity.mediaPlayer.pause();
        this.pausedByCall = true;
      }
      break;
    default:
      break;
    }
    super.onCallStateChanged(paramInt, paramString);
  }
}
