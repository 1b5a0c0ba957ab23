/*
 * Live stream variant that posts its friend list to a server after a successful start and sends an
 * extra end request when the stream ends. It packs broadcast and audio states into two-bit fields
 * of flags and sends the whole flags value as content, replacing the share-model parameters that
 * LiveStream would add. Removing the last friend calls a hook that subclasses use.
 */
package com.gardavik.live;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.image.ResourceProvider;

public class BroadcastStream extends LiveStream
{
    HashMap friends = new HashMap();

    public final void setState2(int i)
    {
        flags = i;
    }

    @Override
    StreamStatus startStream()
    {
        StreamStatus status = super.startStream();

        // A failed friend post turns success into BROADCASTFAILED, but the heartbeat started by
        // the base start keeps running.
        if(status == StreamStatus.SUCCEED && !sendFriendsBroadcast())
            status = StreamStatus.BROADCASTFAILED;
        
        return status;
    }

    private boolean sendFriendsBroadcast()
    {
        
        // The post target is the string stored under shared index 9.
        String as = (String) ResourceProvider.getSharedValue(9);
        HttpPost httppost = new HttpPost(as);
        List list = new ArrayList();
        int pos = 0;
        String str = "send broadcast to";
        
        Set set = friends.keySet();
        for (String k : ((Set<String>) set))
        {
            str = str + k + " ";
            // Keys made only of digits and plus signs and shorter than 11 characters are sent as
            // userId, and any other key is sent as nickname. Longer numeric keys are skipped
            // without using an index. For instance, alice, 12345 and 123456789012 yield one
            // nickname and one userId entry, indexed in HashMap iteration order.
            Matcher matcher = Pattern.compile("[+0-9]*").matcher(k);
            if (!matcher.matches())
            {
                list.add(new BasicNameValuePair("friends[" + pos + "].nickname", k));
                pos++;
                continue;
            }
            if (k.length() < 11)
            {
                list.add(new BasicNameValuePair("friends[" + pos + "].userId", k));
                pos++;
            }
        }


        try
        {

            UrlEncodedFormEntity localUrlEncodedFormEntity = new UrlEncodedFormEntity(list, "UTF-8");
            httppost.setEntity(localUrlEncodedFormEntity);
            org.apache.http.HttpResponse localHttpResponse = AuthHttpClient.getInstance().execute(httppost);
            localHttpResponse.getStatusLine().getStatusCode();
            localHttpResponse.getEntity().consumeContent();

            // Returns true whenever the request completes without an exception; the status code is
            // read but not checked.
            return true;
        } catch (Exception localException) {
        	localException.printStackTrace();
        }

        return false;
    }
    
    @Override
    public final void endLive()
    {
        requestEnd();
        sendEndRequest();
    }
    
    private static boolean sendEndRequest()
    {
        try
        {
            String as = (String) ResourceProvider.getSharedValue(10);
            HttpGet httpget = new HttpGet(as);
            org.apache.http.HttpResponse httpresponse = AuthHttpClient.getInstance().execute(httpget);
            if(httpresponse.getStatusLine().getStatusCode() != 200)
                Log.e("CommunicationStream", "send end request error.");
            httpresponse.getEntity().consumeContent();
        } catch(Exception exception) {
        	exception.printStackTrace();
        }
        
        // Always returns true; a non-200 reply is only logged.
        return true;
    }

    public final void addFriends(Vector allFriends)
    {
        int count = allFriends.size();
        
        for(int i = 0; i < count; i++)
        {
            // Vector elements become map keys, so duplicate entries collapse into one friend.
            friends.put(allFriends.get(i), null);
        }
    }
    
    public final int getBroadcastState()
    {
        return flags & 3;
    }
    
    public final int setBroadcastState(int state)
    {
        // Example: flags 22 (binary 10110) with state 1 gives 22 & ~3 = 20, then 20 | 1 = 21. A
        // state above 3 is ORed in unmasked and also sets higher bits.
        flags &= 0xFFFFFFFC;
        flags |= state;
        
        return flags;
    }
    
    public final int getAudioState()
    {
        // Reads bits 2 and 3: for flags 21, (21 >> 2) & 3 = 1.
        return (flags >> 2) & 3;
    }
    
    public final int setAudioState(int state)
    {
        int flag2 = 0xFFFFFFF3;
        flags &= flag2;
        flags |= (state << 2);
        
        return flags;
    }
    
    public final int getFlagBit()
    {
        // Returns bit 4 at its raw value, so the result is 16 or 0 rather than 1 or 0.
        return flags & 0x10;
    }

    @Override
    public final void onParticipantRemoved(String name)
    {
        if(friends.containsKey(name))
            friends.remove(name);

        // This also fires when the name was absent but the map is already empty.
        if(friends.size() == 0)
            onAllParticipantsRemoved();
    }
    
    void onAllParticipantsRemoved()
    {
    }

    @Override
    public void onStopped()
    {
    }
    
    @Override
    final List buildParams()
    {
        List params = new ArrayList();
        
        params.add(new BasicNameValuePair("videoMonitor", Boolean.toString(videoMonitor)));
        params.add(new BasicNameValuePair("calltype", getCallType()));
        params.add(new BasicNameValuePair("content", Integer.toString(flags)));

        return params;
    }
}
