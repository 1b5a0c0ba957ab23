package com.gardavik.livevideo.activity;

import android.telephony.PhoneStateListener;

final class VideoDetailsPhoneStateListener extends PhoneStateListener
{
  final VideoDetailsActivity activity;

  VideoDetailsPhoneStateListener(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onCallStateChanged(int paramInt, String paramString)
  {
    // 0, 1 and 2 are TelephonyManager's idle, ringing and off-hook states. Playback pauses on
    // ringing and resumes on idle and off-hook.
    switch (paramInt)
    {
    case 1:
      System.out.println("Video call state ringing");
      // The player must exist and be playing before it is paused, so repeated ringing events do
      // nothing.
      if ((this.activity.mediaPlayer != null) && (this.activity.mediaPlayer.isPlaying()))
      {
        System.out.println("Triggered");
        this.activity.mediaPlayer.pause();
      }
      break;
    case 0:
      System.out.println("Video call state idle");
      if ((this.activity.mediaPlayer != null) && (!this.activity.mediaPlayer.isPlaying()))
      {
        System.out.println("Triggered");
        this.activity.mediaPlayer.resume();
      }
      break;
    case 2:
      System.out.println("Video call state offhook");
      if ((this.activity.mediaPlayer != null) && (!this.activity.mediaPlayer.isPlaying()))
      {
        System.out.println("Triggered");
        this.activity.mediaPlayer.resume();
      }
      break;
    default:
      break;
    }
    super.onCallStateChanged(paramInt, paramString);
  }
}
