/*
 * Background keep-alive for a live stream. It sends a GET to the stream URL each interval,
 * carrying the last known location, or sends a KeepPause request while paused, and it blocks in
 * wait between requests. pause and resumeUpdates switch the request kind. terminate clears the
 * loop flag and wakes the wait, so the thread ends without sleeping out the interval.
 */
package com.gardavik.live;

import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.image.ResourceProvider;
import com.gardavik.location.LocationHelper;

final class HeartbeatThread extends Thread
{

    final LiveStream owner;
    
    private boolean running = true;
    private boolean paused = false;

    private HeartbeatThread(LiveStream stream)
    {
        owner = stream;
    }

    HeartbeatThread(LiveStream stream, byte marker)
    {
        this(stream);
    }
    
    @Override
    public final void run()
    {
        paused = false;

        // The interval is in milliseconds, compared against currentTimeMillis; zero or a negative
        // value falls back to 5000.
        long interval = ResourceProvider.getSharedInt(14);
        if(interval <= 0)
        {
            Log.e("LiveStream", "Bad interval " + interval + ", set to default 5s");
            interval = 1000 * 5;
        }

        HttpGet httpget = new HttpGet();
        // Starting at 0 makes the first request go out at once.
        long lastTime = 0;
        
        while(running)
        {
            long currentTime = System.currentTimeMillis();
            if(currentTime - lastTime >= interval)
            {
                try
                {
                    if(!paused)
                    {
                        String url = (String)ResourceProvider.getSharedValue(4) +
                                "?op=stream&postSeq=0&seq=0";
                        Location location = LocationHelper.getLastLocation();
                        
                        // Without a location fix, the server is told NOUPDATE for both
                        // coordinates.
                        if(location == null)
                            url += "&longitude=NOUPDATE&latitude=NOUPDATE";
                        else
                        {
                            // The formatted coordinates are also stored in the owner's longitude
                            // and latitude fields.
                            owner.longitude = LocationHelper.format.format(
                                    location.getLongitude());
                            owner.latitude = LocationHelper.format.format(
                                    location.getLatitude());
                            url += "&longitude=" + owner.longitude +
                                    "&latitude=" + owner.latitude;
                        }

                        httpget.setURI(new URI(url));
                    }
                    else
                        httpget.setURI(new URI((String)ResourceProvider.getSharedValue(4) +
                                "?op=KeepPause"));
                    
                    HttpResponse response = AuthHttpClient.getInstance().execute(httpget);
                    if(response.getEntity() != null)
                    {
                        String str = "UPDATE response: " + response.getEntity().toString();
                    }
                    response.getEntity().consumeContent();
                    
                    // Advanced only after a successful request, so after an IOException the next
                    // pass retries immediately instead of waiting an interval.
                    lastTime = currentTime;
                }catch(IOException e)
                {
                    e.printStackTrace();
                }catch(URISyntaxException e2)
                {
                    e2.printStackTrace();
                }
            }
            else
            {
                // Example: an interval of 5000, a last send at 10000 and now 12000 give a 3000 ms
                // wait, which terminate can cut short through notifyAll.
                long waitTime = interval + lastTime - currentTime;
                
                try
                {
                    synchronized(this)
                    {
                        wait(waitTime);
                    }
                }catch(InterruptedException e)
                {
                }
            }
        }
    }
    
    public final void pause()
    {
        paused = true;
    }

    public final void resumeUpdates()
    {
        paused = false;
    }
    
    public final void terminate()
    {
        running = false;
        
        synchronized(this)
        {
            // Wakes a thread blocked in wait so it sees running set to false right away.
            notifyAll();
        }
    }

}
