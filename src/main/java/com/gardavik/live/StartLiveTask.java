/*
 * Runs the owner's startStream on a background thread and reports the result to the owner's
 * listener in onPostExecute. On success it sends the video id as text; otherwise it sends the
 * failure status.
 */
package com.gardavik.live;

import android.os.AsyncTask;

final class StartLiveTask extends AsyncTask
{
    final LiveStream owner;
    
    StartLiveTask(LiveStream streamer)
    {
        owner = streamer;
    }
    
    @Override
    protected final Object doInBackground(Object as[])
    {
        return owner.startStream();
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        StreamStatus status = (StreamStatus)result;
        
        if(status == StreamStatus.SUCCEED)
        {
            owner.listener.notifyListeners(owner, "" + owner.vid);
        }else
            owner.listener.notifyEvent(status);
    }
}
