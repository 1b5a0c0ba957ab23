/*
 * Pauses and resumes the player activity's mediaPlayer when the phone call state changes, using
 * the TelephonyManager call-state codes passed to onCallStateChanged. Each branch first checks
 * that mediaPlayer is not null and reads isPlaying, so a repeated state report does not pause or
 * resume a second time.
 */
package com.gardavik.livevideo.activity;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {
    final Vtc365PlayerActivity activity;

    CallStateListener(Vtc365PlayerActivity vtc365playeractivity) {
        this.activity = vtc365playeractivity;
    }

    @Override
    public final void onCallStateChanged(int i, String s) {
        // State 1 is ringing: playback is paused only if it is running.
        if (i == 1) {
            System.out.println("Video call state ringing");
            if (activity.mediaPlayer != null
                    && activity.mediaPlayer.isPlaying()) {
                System.out.println("Triggered");
                activity.mediaPlayer.pause();
            }
        } else if (i == 0) {
            System.out.println("Video call state idle");
            if (activity.mediaPlayer != null
                    && !activity.mediaPlayer.isPlaying()) {
                System.out.println("Triggered");
                activity.mediaPlayer.resume();
            }
        } else if (i == 2) {
            System.out.println("Video call state offhook");
            if (activity.mediaPlayer != null
                    && !activity.mediaPlayer.isPlaying()) {
                System.out.println("Triggered");
                activity.mediaPlayer.resume();

            }
        }
        // The base listener is called only after the player has been handled.
        super.onCallStateChanged(i, s);
    }
}
