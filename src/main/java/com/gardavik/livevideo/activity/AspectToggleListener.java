/*
 * Touch handler for the full-screen button that flips the player between aspect mode 0 and aspect
 * mode 3 on each finger lift, swapping the button image to match. The current mode is kept in the
 * static Vtc365PlayerActivity.sRefreshCount, so every instance shares it.
 */
package com.gardavik.livevideo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

final class AspectToggleListener implements View.OnTouchListener
{
    AspectToggleListener(Vtc365PlayerActivity parent)
    {
        activity = parent;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        ImageView fullScreen = (ImageView)view;
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            // Any value of sRefreshCount other than 0 or 3 matches neither branch, so the tap
            // changes nothing.
            if(Vtc365PlayerActivity.sRefreshCount == 3) {
                fullScreen.setImageResource(R.drawable.fs_shadow);
                activity.mediaPlayer.setAspectMode(0);
                Vtc365PlayerActivity.sRefreshCount = 0;
            } else if(Vtc365PlayerActivity.sRefreshCount == 0) {
                fullScreen.setImageResource(R.drawable.fs_shadow_16_9);
                activity.mediaPlayer.setAspectMode(3);
                Vtc365PlayerActivity.sRefreshCount = 3;
            }
            
        }
        
        return true;
    }
    
    final Vtc365PlayerActivity activity;
}
