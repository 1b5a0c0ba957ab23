/*
 * Shows the call-stopped status on TalkActivity and stops any tone that is already playing. It
 * then starts a new VibratorAndSoundThread for the hangup sound and keeps it in tonePlayer, so a
 * later run can stop it.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.VibratorAndSoundThread;

final class HangupRunnable
    implements Runnable
{

    final TalkActivity activity;

    HangupRunnable(TalkActivity talkactivity)
    {
        activity = talkactivity;
    }

    public final void run()
    {
        activity.callStatusView.setVisibility(View.VISIBLE);
        activity.callStatusView.setText(R.string.video_communication_stoped);
        if(activity.tonePlayer != null)
            activity.tonePlayer.stopAlert();
        activity.tonePlayer = new VibratorAndSoundThread(activity, false, "handup", 0, activity.handler);
        activity.tonePlayer.start();
    }
}
