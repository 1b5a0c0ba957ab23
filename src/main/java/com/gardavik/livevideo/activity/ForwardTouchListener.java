/*
 * Touch handler for the fast-forward button. On every touch event it first syncs the play button
 * icon with whether the player is playing, then on finger lift calls fastForward on the player;
 * the down and up branches set the same image.
 */
package com.gardavik.livevideo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

final class ForwardTouchListener implements View.OnTouchListener
{
    ForwardTouchListener(Vtc365PlayerActivity parent)
    {
        activity = parent;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        ImageView fastForward = (ImageView)view;
        ImageView playButton = (ImageView)activity.findViewById(R.id.img_vp_play);

        if(activity.mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.videodetail_btn_pause);
        } else {
            playButton.setImageResource(R.drawable.videodetail_btn_play);
        }    
        
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            fastForward.setImageResource(R.drawable.videodetail_btn_forword);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            fastForward.setImageResource(R.drawable.videodetail_btn_forword);
           
            activity.mediaPlayer.fastForward();
        }
        
        // Returning true claims the gesture from ACTION_DOWN onward, which is what lets the
        // ACTION_UP event reach this listener.
        return true;
    }
    
    final Vtc365PlayerActivity activity;
}
