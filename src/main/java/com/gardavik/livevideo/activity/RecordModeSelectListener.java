/*
 * Spinner listener that acts only while recordState is 0. It maps selection 0 or 1 to liveMode,
 * saves liveMode as the quality mode, updates the resolution and restarts the camera preview.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gardavik.image.StreamManager;
import com.gardavik.livevideo.config.AppConfig;

/**
 * 事件处理
 *
 */
final class RecordModeSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity mainActivity;
    
    RecordModeSelectListener(MainActivity mainactivity)
    {
    	mainActivity = mainactivity;
    }
    
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if (mainActivity.recordState == 0)
        {
            // Any other position leaves liveMode unchanged, but the quality mode is still saved
            // and the preview restarted.
            switch (i)
            {
            case 0:
                mainActivity.liveMode = 0;
                break;
            case 1:
                mainActivity.liveMode = 1;
                break;
            default:
                break;
            }
            AppConfig.setQualityMode(mainActivity.liveMode);
            MainActivity.updateResolution(mainActivity, false, false);
            StreamManager.getInstance().getCameraPreview().restartPreview();
        }
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
