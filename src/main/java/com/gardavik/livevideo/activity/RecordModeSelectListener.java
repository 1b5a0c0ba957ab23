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
    
    /**
     * The selection takes effect only while liveState is 0. Position 0 or 1 sets the mode. Other
     * positions keep the current mode but still save it and restart the preview.
     */
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if (mainActivity.liveState == 0)
        {
            switch (i)
            {
            case 0:
                mainActivity.qualityMode = 0;
                break;
            case 1:
                mainActivity.qualityMode = 1;
                break;
            default:
                break;
            }
            AppConfig.setQualityMode(mainActivity.qualityMode);
            MainActivity.access$5100(mainActivity, false, false);
            StreamManager.getInstance().getCameraPreview().restart();
        }
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
