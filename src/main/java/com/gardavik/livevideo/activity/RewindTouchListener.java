/*
 * Touch handler for the rewind button. On every touch event it first syncs the play button icon
 * with whether the player is playing, then on finger lift calls rewind on the player; the down and
 * up branches set the same image.
 */
package com.gardavik.livevideo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

final class RewindTouchListener implements View.OnTouchListener
{
    RewindTouchListener(Vtc365PlayerActivity parent)
    {
        activity = parent;    
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        ImageView fastRewind = (ImageView)view;
        ImageView playButton = (ImageView)activity.findViewById(R.id.img_vp_play);
        
        if(activity.mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.videodetail_btn_pause);
        } else {
            playButton.setImageResource(R.drawable.videodetail_btn_play);
        }
        
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            fastRewind.setImageResource(R.drawable.videodetail_btn_rewind);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            fastRewind.setImageResource(R.drawable.videodetail_btn_rewind);
            
            activity.mediaPlayer.rewind();
        }
        
        // Returning true claims the gesture from ACTION_DOWN onward, so the ACTION_UP event that
        // triggers the rewind is delivered.
        return true;
    }
    
    final Vtc365PlayerActivity activity;
}
