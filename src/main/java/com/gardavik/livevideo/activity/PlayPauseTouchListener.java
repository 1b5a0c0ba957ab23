/*
 * Touch handler for the play/pause button. Each event recomputes the static
 * Vtc365PlayerActivity.sActive as "not playing", meaning the lift should start playback; finger
 * down only previews the icon, and finger lift acts: seek to 0 at end of file, resume when paused,
 * or pause when playing.
 */
package com.gardavik.livevideo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

final class PlayPauseTouchListener implements View.OnTouchListener
{
    PlayPauseTouchListener(Vtc365PlayerActivity parent)
    {
        activity = parent;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        ImageView playButton = (ImageView)view;
        Vtc365PlayerActivity.sActive = !activity.mediaPlayer.isPlaying();
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("Down paused:" + Vtc365PlayerActivity.sActive);
            if(Vtc365PlayerActivity.sActive) {
                playButton.setImageResource(R.drawable.videodetail_btn_pause);
            } else {
                playButton.setImageResource(R.drawable.videodetail_btn_play);
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            System.out.println("Up paused:" + Vtc365PlayerActivity.sActive);
            if(activity.mediaPlayer.isEof()) {
                activity.mediaPlayer.seek(0);
                // A fresh ProgressUpdater4 is needed because stop() is permanent on an instance;
                // storing it in the activity field first matters since run reposts whatever that
                // field holds.
                activity.progressUpdater = new ProgressUpdater4(activity, (byte) 0);
                activity.uiHandler.postDelayed(activity.progressUpdater, 1000);
                playButton.setImageResource(R.drawable.videodetail_btn_pause);
            } else if(Vtc365PlayerActivity.sActive) {
                activity.mediaPlayer.resume();
                activity.progressUpdater = new ProgressUpdater4(activity, (byte) 0);
                activity.uiHandler.postDelayed(activity.progressUpdater, 1000);
                playButton.setImageResource(R.drawable.videodetail_btn_pause);
            } else {
                activity.mediaPlayer.pause();
                // Stopping the current updater ends its 500 ms repost chain, so the time display
                // freezes along with the video.
                activity.progressUpdater.stop();
                playButton.setImageResource(R.drawable.videodetail_btn_play);
            }
        }
        
        return true;
    }
    
    final Vtc365PlayerActivity activity;
}
