/*
 * Runs the owner's endLive on a background thread, so the end requests do not block the caller of
 * finishRecording.
 */
package com.gardavik.live;

import android.os.AsyncTask;

final class EndLiveTask extends AsyncTask
{
    final LiveStream owner;
    
    EndLiveTask(LiveStream stream)
    {
        owner = stream;
    }

    @Override
    protected final Object doInBackground(Object as[])
    {
        owner.endLive();
        
        return null;
    }

}
