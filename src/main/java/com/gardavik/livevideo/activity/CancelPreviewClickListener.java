/*
 * Handles the cancel button of the capture preview dialog. It restores playback to the state
 * CaptureClickListener recorded before pausing: when wasPlaying is false it resumes the video and
 * background music and shows the pause icon, otherwise it keeps both paused and shows the play
 * icon and media switch.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.view.View;

import com.gardavik.livevideo.R;

final class CancelPreviewClickListener implements DialogInterface.OnClickListener {

    final CaptureClickListener owner;

    CancelPreviewClickListener(CaptureClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        if (!owner.wasPlaying) {
            owner.activity.videoPlayer.resume();
            MP4EditActivity.resumeBgm(owner.activity);
            owner.activity.mediaSwitch.setVisibility(View.GONE);
            owner.activity.vpPlay.setImageResource(R.drawable.vp_pause);
        } else {
            owner.activity.videoPlayer.pause();
            MP4EditActivity.pauseBgm(owner.activity);
            owner.activity.mediaSwitch.setVisibility(View.VISIBLE);
            owner.activity.vpPlay.setImageResource(R.drawable.vp_play);
        }
    }
}
