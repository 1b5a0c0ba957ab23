/*
 * Background loader for the circle screen. fetchCircles GETs the circle list, then for each circle
 * with members GETs that circle's friends, building VtcFriends.sCircleList and appending one
 * member list per circle to friends.friendItems; the first circle and its list are then dropped.
 * onPostExecute, back on the UI thread, installs a new FriendListAdapter when friends.refreshing
 * is false and otherwise only notifies the existing one. Failures go through publishProgress as
 * code 1 for exceptions and code 2 for a non-200 status.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.livevideo.R;
import com.gardavik.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class FriendListLoader extends AsyncTask<String, Integer, String>
{

private FriendListLoader(VtcFriends friend)
{
    super();
    friends = friend;

}

/**
 * Package entry point used by TabChangeListener2 and DeleteCircleListener; it delegates to the
 * private constructor.
 */
FriendListLoader(VtcFriends friend, byte b)
{
    this(friend);
}
    @Override
    protected final String  doInBackground(String ... url)
    {
        // Addresses come from static fields on VtcFriends rather than the execute arguments; the
        // result is "ok" on success and null on failure.
        String result = fetchCircles();
        return result;
    }

    @Override
    protected final void  onCancelled()
    {
        super.onCancelled();
    }
    @Override
    protected final void onPreExecute(){    }
    @Override
    protected final void onPostExecute(String result)
    { 
        // The task can outlive the activity, so nothing is touched once it is finishing.
        if(friends == null || friends.isFinishing()) {
            Log.e("VtcFriends", "activity is null or is finished,return");
            return;
        }
            
        // The progress dialog shown by the circle runnables is dismissed whether or not the load
        // succeeded.
        friends.dismissProgressDialog();
        if (result != null ) {
            try {
                // TabChangeListener2 sets refreshing to false before each load, so tab switches
                // rebuild the adapter; setting it true here makes later loads, such as the one
                // DeleteCircleListener starts, notify the adapter already attached.
                if( !friends.refreshing) {
                    FriendListAdapter adapter = new FriendListAdapter(friends, friends);  
                 
                    friends.circleListView.setAdapter(adapter);
                    friends.circleListView.setOnChildClickListener (friends.childClickListener);
                    friends.circleListView.setOnCreateContextMenuListener(new CircleContextMenuListener(this));

                    friends.refreshing = true;
                }else {
                    ((FriendListAdapter)friends.circleListView.getExpandableListAdapter()).notifyDataSetChanged();
                }
                
              } catch (Exception e) {
                  // A failure while attaching the adapter is reported as code 1, the same as a
                  // fetch exception.
                  publishProgress(new Integer[]{1});
                  e.printStackTrace();
            }
         }

            
    }
    
    @Override
    protected final void onProgressUpdate(Integer ... progress)
    {
           Integer code = progress[0]; 
           // The toast is shown only when tab index 3 is current, so errors from a load whose tab
           // was left stay silent.
           if( (code == 1 || code == 2) && friends.tabHost.getCurrentTab() == 3 ) 
                   friends.showToast(friends.getString(R.string.server_return_error));
       }
    
    private String fetchCircles()
    {
        try {
            List<ChannelInfo> circles = new ArrayList<ChannelInfo>();
            {
                String url = VtcFriends.circleListUrl;
                
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = null;          
                httpResponse =  AuthHttpClient.getInstance().execute(httpGet);
    
                // A non-200 status drains the body, reports code 2 and aborts; a null response
                // skips this check, fails on the next line and ends in the catch below as code 1.
                if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() != 200) {
                    httpResponse.getEntity().consumeContent();
                    publishProgress(new Integer[]{2});
                    return null;
                }
                // The body is decoded as UTF-8 unless the server declares another charset.
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                strResult = strResult.trim(); 
                // The body must be a JSON object whose "circles" array holds objects with
                // circleId, an integer buddyCount and circleName; any missing key throws and ends
                // as code 1.
                JSONObject jsonObject = new JSONObject(strResult);
                
                JSONArray comments = jsonObject.getJSONArray("circles");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject temp = comments.optJSONObject(i);                   
                    String title = temp.getString("circleId");
                    String count = String.valueOf(temp.getInt("buddyCount"));
                    String url2 = temp.getString("circleName");
                    ChannelInfo channelInfo = new ChannelInfo(i, title, count, url2, true);
                    // Members are fetched only for circles with a nonzero buddyCount; empty
                    // circles get an empty friendItems entry, so each list keeps its circle's index.
                    if( title != null && !count.equals("0")) {
                        // The circleId is appended directly, so circleId "12" requests
                        // friendListUrl + "12".
                        url = VtcFriends.friendListUrl + title;
                        httpGet = new HttpGet(url);
                        httpResponse =  AuthHttpClient.getInstance().execute(httpGet);
                        if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() != 200) {
                            httpResponse.getEntity().consumeContent();
                            publishProgress(new Integer[]{2});
                            return null;
                        }
                        
                        strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        strResult = strResult.trim(); 
                        jsonObject = new JSONObject(strResult);
                        
                        JSONArray members = jsonObject.getJSONArray("friends");
                        List<ChannelInfo> temp2 = new ArrayList<ChannelInfo>();
                        for (int j = 0; j < members.length(); j++) {
                            JSONObject item = members.optJSONObject(j);
                            String userId = item.getString("userId");
                            String image = item.getString("image");
                            String nickname = item.getString("nickname");
                            temp2.add(new ChannelInfo(i, userId, image, nickname, true));
                        }
                        friends.friendItems.add(temp2);
                    } else {
                        friends.friendItems.add(new ArrayList<ChannelInfo>());
                    }
                    circles.add(channelInfo);
                    
                    // Reassigned on each pass, so after the loop sCircleList is the list built
                    // from this response.
                    VtcFriends.sCircleList = circles;
                }                    
            }
        }catch (Exception e) {
            e.printStackTrace();
            publishProgress(new Integer[]{1});
            return null;
            
         }
           
        // Example: circles A, B, C with member lists a, b, c become groups B, C and lists b, c,
        // keeping the pairing by index.
        if( VtcFriends.sCircleList.size() != 0 ) {
            VtcFriends.sCircleList.remove(0);
            if( friends.friendItems.size() > 0)
                friends.friendItems.remove(0);
        }
        
        // A non-null circleItems marks that a load has completed, which TabChangeListener2 checks
        // before its first load.
        friends.circleItems = VtcFriends.sCircleList;
         
         return "ok";
    }
    
    final VtcFriends friends;
}
