/*
 * Periodic UI tick for the player: while not stopped and a stream URL is set, it refreshes the
 * current time, total time and progress bar from the media player and reposts
 * activity.progressUpdater on uiHandler every 500 ms. stop() sets a flag that is never cleared, so
 * PlayPauseTouchListener creates a new instance to resume.
 */
package com.gardavik.livevideo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.gardavik.livevideo.R;

final class ProgressUpdater4 implements Runnable
{
    private boolean stopped;
    
    private ProgressUpdater4(Vtc365PlayerActivity parent)
    {
        super();
        activity = parent;
        stopped = false;    
    }

    ProgressUpdater4(Vtc365PlayerActivity parent, byte byte0)
    {
        this(parent);
    }
    
    public final void stop()
    {
        System.out.println("Stopped updater");
        stopped = true;
    }

    @Override
    public final void run()
    {   
        if(!stopped && activity.currentTimeView != null && activity.mediaPlayer != null)
        {
            double currentTime = activity.mediaPlayer.getCurrentDuration();
            ImageView btnPlay = (ImageView)activity.findViewById(R.id.img_vp_play);

            activity.totalDuration = activity.mediaPlayer.getDuration();
                
            // A total duration of 0 skips all updates, which also keeps the division below from
            // using a zero divisor.
            if( activity.totalDuration != 0) {
                if(currentTime <=  activity.totalDuration) {
                    TextView timeView = activity.currentTimeView;
                    timeView.setText(Vtc365PlayerActivity.formatTime((long)currentTime));
                }
                    
                if(currentTime >=  activity.totalDuration && activity.mediaPlayer.isEof()) {
                    btnPlay.setImageResource(R.drawable.videodetail_btn_play);
                }
                    
                // Progress bar runs from 0 to 1000
                int progress = (int)(1000.0D * currentTime /  activity.totalDuration);
                activity.progressBar.setProgress(progress);
                activity.totalTimeView.setText(Vtc365PlayerActivity.formatTime((long) activity.totalDuration));
            }
        }
        // The repost uses the activity field rather than this, so the chain continues with
        // whichever updater is current.
        if(!stopped && ( activity.streamUrl != null))
            activity.uiHandler.postDelayed(activity.progressUpdater, 500L); 
    }
    
    final Vtc365PlayerActivity activity;
}
