/*
 * Cancel button of the preview dialog opened by PreviewClickListener. It reads the owner's
 * wasPlaying, recorded before that listener paused the player. When it is false, playback resumes
 * and both buttons show pause icons; when it is true, pause is called and both show play icons.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.livevideo.R;

final class ResumePlayListener implements android.content.DialogInterface.OnClickListener {
    final PreviewClickListener owner;

    ResumePlayListener(PreviewClickListener previewclicklistener) {
        this.owner = previewclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (!owner.wasPlaying) {
            this.owner.activity.mediaPlayer.resume();
            this.owner.activity.mediaSwitchButton.setImageResource(R.drawable.video_edit_pause);
            this.owner.activity.playButton.setImageResource(R.drawable.vp_pause);
        } else {
            this.owner.activity.mediaPlayer.pause();
            this.owner.activity.mediaSwitchButton.setImageResource(R.drawable.video_edit_play);
            this.owner.activity.playButton.setImageResource(R.drawable.vp_play);
        }
    }
}
