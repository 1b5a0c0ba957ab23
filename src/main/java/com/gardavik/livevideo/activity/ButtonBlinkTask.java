/*
 * Runnable that, while the main activity's recordState is 1 or 2, reposts itself on blinkHandler
 * every second, sets the record button's stop image and flips blinkOn on each tick.
 */
package com.gardavik.livevideo.activity;

import android.content.res.Resources;
import android.widget.ImageButton;

import com.gardavik.livevideo.R;

final class ButtonBlinkTask
    implements Runnable
{
	ButtonBlinkTask(MainActivity mainactivity)
    {
        mainActivity = mainactivity;
        blinkOn = true;
    }

    public final void run()
    {
        // Any other recordState ends the loop, because the task is not posted again.
        if (mainActivity.recordState != 1 && mainActivity.recordState != 2)
            return;
        mainActivity.blinkHandler.postDelayed(this, 1000L);
        (new StringBuilder()).append("flag is ").append(blinkOn).toString();
        ImageButton imagebutton = mainActivity.recordButton;
        Resources resources = mainActivity.getResources();
        imagebutton.setImageDrawable(resources.getDrawable(R.drawable.camera_btn_stop));
        blinkOn = !blinkOn;
    }

    final MainActivity mainActivity;
    private boolean blinkOn;
}
