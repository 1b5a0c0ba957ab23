/*
 * Live streaming session built on RecordingSession. start checks a shared network flag and runs
 * startStream on a StartLiveTask, which posts a start request, parses the video id and RTP
 * endpoint from the reply and, on success, starts a HeartbeatThread. Pausing informs the server
 * through a PauseResumeThread and switches the heartbeat to pause requests. finishRecording ends
 * the local recording, sends the end request on an EndLiveTask and terminates the heartbeat.
 * Subclasses supply extra form parameters, the call type and participant hooks.
 */
package com.gardavik.live;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.image.ResourceProvider;

public class LiveStream extends RecordingSession
{
    private String broadcastPassword;
    boolean videoMonitor;
    private Vector circles;
    
    boolean save = true;
    
    private HeartbeatThread heartbeat = null;
    
    public final void disableSave()
    {
    	save = false;
    }
    
    public final void setBroadcastPassword(String pwd)
    {
        broadcastPassword = pwd;
    }
    
    public final void setCircles(Vector lable_cricles)
    {
    	circles = lable_cricles;
    }
    
    @Override
    public final void start()
    {
    	// Shared value 20 is read as a Boolean; false reports NETWORKERROR without sending any
    	// request.
    	if (!(Boolean) ResourceProvider.getSharedValue(20))
    	{
    		listener.notifyEvent(StreamStatus.NETWORKERROR);
    	}
    	else
    	{
    	    new StartLiveTask(this).execute(new String[0]);
    	}
    }
    
    @Override
    public int getStreamKind()
    {
        return 0;
    }
    
    public void createRecordDir()
    {
        // Unpauses the server side before local recording starts; ConferenceStream overrides this
        // method to do nothing.
        setServerPaused(false);
        startRecording();
    }
    
    StreamStatus startStream()
    {
        // initSession runs before the request, on the task's background thread.
        initSession();
        StreamStatus status = requestStartLive();
    
        if(status == StreamStatus.SUCCEED)
        {
            // The heartbeat exists only after a successful start, which is why pause, resume and
            // finish check it for null.
            heartbeat = new HeartbeatThread(this, (byte) 0);
            heartbeat.start();
        }
        
        return status;
    }
    
    @Override
    public final String getLabel()
    {
    	return "rtp://" + (super.rtpServer) + ":" + (super.rtpPort);
    }
    
    List buildParams()
    {
        List params = new ArrayList();
          
        // Share model 3 adds one circles parameter per entry and needs circles to be set. Model 4
        // adds the password, which is empty when unset. Other models add nothing.
        switch (shareModel)
        {
          case 3:
            for (int i = 0; i < circles.size(); ++i)
            {
              params.add(new BasicNameValuePair("circles", (String) circles.get(i)));
            }
            break;
          case 4:
            params.add(new BasicNameValuePair("broadcastPassword", (broadcastPassword != null) ? broadcastPassword : ""));
        }
        
        return params;
    }
    
    private StreamStatus requestStartLive()
    {
        String streamUri = (String)ResourceProvider.getSharedValue(4);
        HttpPost httppost = new HttpPost(streamUri);
        
        List formparams = new ArrayList();
        // The status stays OPSTARTFAILED for a non-200 reply, an unrecognised body or any
        // exception.
        StreamStatus status = StreamStatus.OPSTARTFAILED;
        
        formparams.add(new BasicNameValuePair("op", "start"));
        formparams.add(new BasicNameValuePair("ShareModel", Integer.toString(shareModel)));
        formparams.add(new BasicNameValuePair("title", title == null ? "" : title));
        formparams.add(new BasicNameValuePair("description", description == null ? "" : description));
        formparams.add(new BasicNameValuePair("textop", Integer.toString(0)));
        formparams.add(new BasicNameValuePair("longitude", longitude == null ? "null" : longitude));
        formparams.add(new BasicNameValuePair("latitude", latitude == null ? "null" : latitude));
        formparams.add(new BasicNameValuePair("rtp", "true"));
        formparams.add(new BasicNameValuePair("model", android.os.Build.MODEL));
        formparams.add(new BasicNameValuePair("save", "" + save));
        if (tagId != null) {
        	formparams.add(new BasicNameValuePair("tagid", tagId));
        }

        formparams.addAll(buildParams());
        
        try
        {
            HttpResponse response = AuthHttpClient.getInstance().postForm(formparams, httppost);
            if(response.getStatusLine().getStatusCode() != 200)
            {
                Log.e("LiveStream", "server returns non 200.");
                response.getEntity().consumeContent();
            }
            else
            {
                String result = EntityUtils.toString(response.getEntity()).trim();
                int pos1;
                
                // A reply containing VID succeeds, while a body of exactly ISSTREAMING gives
                // NOTALLOWED.
                pos1 = result.indexOf("VID");
                if(pos1 >= 0)
                {
                    int pos2;
                    // Takes the first line break (\r or \n) after VID for the rtp/port branch;
                    // otherwise the rest of the body must be just the id.
                    int pos = result.indexOf("\n", pos1 + 1);
                    int newPos = result.indexOf("\r", pos1 + 1);
                    
                    if(newPos >= 0 && (pos < 0 || newPos < pos))
                        pos = newPos;
                    
                    if(pos >= 0)
                    {
                        vid = Integer.parseInt(result.substring(pos1 + 3, pos));
                        String str = "currentVidName" + vid;
                        pos1 = result.indexOf("rtp=");
                        pos2 = result.indexOf("port=");
                        
                        rtpServer = result.substring(pos1 + 4, pos2 - 1);
                        str = "rtpServer=" + rtpServer;
                        
                        rtpPort = Integer.parseInt(result.substring(pos2 + 5));
                        str = "rtpPort=" + rtpPort;
                    }
                    else
                    {
                        // Without a line break only the id is parsed, and rtpServer and rtpPort
                        // keep their previous values.
                        vid = Integer.parseInt(result.substring(pos1 + 3));
                    }
    
                    status = StreamStatus.SUCCEED;
                }
                else if(result.equals("ISSTREAMING"))
                {
                    status = StreamStatus.NOTALLOWED;
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return status;
    }

    String getCallType()
    {
        return "DT";
    }
    
    final boolean requestEnd()
    {
        String streamUri = (String)ResourceProvider.getSharedValue(4);
        // delete is the inverse of save, so after disableSave the server is asked to delete the
        // video.
        HttpGet httpget = new HttpGet(streamUri + "?op=end&delete=" + !save);
        
        try
        {
            HttpResponse response = AuthHttpClient.getInstance().execute(httpget);
            if(response.getStatusLine().getStatusCode() != 200)
                Log.e("LiveStream", "End video on server returns non 200.");
            
            response.getEntity().consumeContent();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        
        // The result is always true; failures are only logged or printed.
        return true;
    }

    @Override
    public final int getStreamSubType()
    {
        return 0;
    }
    
    public void onParticipantRemoved(String name)
    {
    }
    
    public void onStopped()
    {
    }

    public void endLive()
    {
        requestEnd();
        
    }

    @Override
    public final void finishRecording()
    {
        endFlag = 1;
        super.finishRecording();

        // endLive is virtual, so for BroadcastStream this also sends its extra end request; it
        // runs off the calling thread.
        new EndLiveTask(this).execute(new String[0]);
        
        if(heartbeat != null)
            heartbeat.terminate();

    }
        
    public final void setServerPaused(boolean pause)
    {
        // A new PauseResumeThread is started on every call, even when the paused state does not
        // change.
        new PauseResumeThread(this, pause).start();
        
        if(heartbeat != null)
        {
            if(pause)
                heartbeat.pause();
            else
                heartbeat.resumeUpdates();
        }
    }
    
    @Override
    public final void setPaused(boolean pause)
    {
        // The local pause is applied first, then the server and heartbeat are updated.
        super.setPaused(pause);
        setServerPaused(pause);
    }
    
}
