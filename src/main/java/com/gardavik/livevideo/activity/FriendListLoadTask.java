/*
 * Fills one tab's friend list, either follow or fans, in the background. doInBackground gets a
 * JSON body from the cache when fromCache is set, or from the network otherwise, and turns its
 * "friends" array into ChannelInfo items. onProgressUpdate reports failures as a toast, shown only
 * when this task's tab is open. onPostExecute then swaps the new items into the activity's
 * followItems or fansItems list and tells the adapter to redraw. The list view's tag decides which
 * of the two lists is replaced.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FansAdapter;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a friend list (follow or fans) from the cache or the network, parses it into ChannelInfo
 * items and refreshes the tab's list view.
 */
final class FriendListLoadTask extends AsyncTask {
    /**
     * When true, the body comes from the cache with no expiry. A missing body then stays silent
     * instead of showing an error.
     */
    private boolean fromCache;
    final VtcFriends friends;
    /**
     * Tab index of this list, compared with the tabHost's current tab before an error toast is
     * shown.
     */
    int position;
    PullToRefreshListView listView;

    protected final Object doInBackground(Object[] paramArrayOfParams) {
        return (ArrayList) loadFriends((String[]) paramArrayOfParams);
    }

    /**
     * A null result leaves the shown items untouched. After a cache load, clickToRefresh(false)
     * runs whether or not any items were parsed.
     */
    protected final void onPostExecute(Object paramObject) {
        ArrayList<ChannelInfo> friendList;
        friendList = (ArrayList) paramObject;
        // Returns before touching any views once the activity is closing.
        if (friends.isFinishing()) {
            Log.e("VtcFriends", "VtcFriends is finished");
            return;
        }
        listView.onRefreshComplete();
        // Drops pending messages with code 123 whose object is the fans list view, whichever list
        // this task loaded.
        VtcFriends.sMessageHandler.removeMessages(123, friends.fansListView);
        if (friendList == null) {
            if (fromCache) {
                listView.clickToRefresh(false);
            }
        } else {
            // The tag string selects the backing list; any tag other than "followListView"
            // replaces the fans items.
            if (listView.getTag().equals("followListView")) {
                friends.followItems.clear();
                friends.followItems.addAll(friendList);
            } else {
                friends.fansItems.clear();
                friends.fansItems.addAll(friendList);
            }
            // The list has a header, so the FansAdapter must be unwrapped from the
            // HeaderViewListAdapter before it can be notified.
            if (listView.getAdapter() != null) {
                ((FansAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter())
                        .notifyDataSetChanged();
            }
            if (fromCache) {
                listView.clickToRefresh(false);
            }
        }
    }

    /**
     * Code 2 means the network gave no body and code 1 means parsing failed. Both show the same
     * server error toast.
     */
    protected final void onProgressUpdate(Object[] paramArrayOfObject) {
        Integer[] arrayOfInteger = (Integer[]) paramArrayOfObject;
        switch (arrayOfInteger[0].intValue()) {
            case 1:
            case 2:
                if (this.position == this.friends.tabHost.getCurrentTab())
                    this.friends.showToast(
                            this.friends.getString(R.string.server_return_error));
                break;

            default:
                break;
        }
    }

    public FriendListLoadTask(VtcFriends paramVtcFriends, PullToRefreshListView paramPullToRefreshListView,
                              int paramInt, boolean paramBoolean) {
        this.position = 0;
        this.fromCache = false;
        this.friends = paramVtcFriends;
        this.listView = paramPullToRefreshListView;
        this.position = paramInt;
        this.fromCache = paramBoolean;
    }

    /**
     * Returns null when there is no body or the JSON is bad, and an empty list when "friends" has
     * no entries. Each item's id is its position in the array. For example, one entry with userId
     * "a", image "b", nickname "c" and focused true gives ChannelInfo(0, "a", "b", "c", true).
     */
    private ArrayList<ChannelInfo> loadFriends(String... paramArrayOfString) {
        ArrayList<ChannelInfo> friendList = null;
        String responseStr;
        StringPair cacheContent;
        if (fromCache) {
            // The cache text is wrapped in a StringPair with an empty key, so both branches give
            // their body through getValue.
            cacheContent = new StringPair("", CacheUtils.readCache(paramArrayOfString[0],
                    CacheExpiry.CONFIG_CACHE_NO_TIMEOUT));
        } else {
            cacheContent = MyVideoActivity.fetchVideoResponse(paramArrayOfString[0]);
        }
        responseStr = cacheContent.getValue();

        if (responseStr == null) {
            if (!fromCache)
                publishProgress(new Integer[]{Integer.valueOf(2)});
        } else {
            try {
                friendList = new ArrayList<ChannelInfo>();
                JSONArray friendsContent = new JSONObject(responseStr).getJSONArray("friends");
                for (int i = 0; i < friendsContent.length(); i++) {
                    JSONObject fansInfoJson = (JSONObject) friendsContent.opt(i);
                    String friendId = fansInfoJson.getString("userId");
                    String friendImage = fansInfoJson.getString("image");
                    String friendName = fansInfoJson.getString("nickname");
                    boolean isFollow = fansInfoJson.getBoolean("focused");
                    friendList.add(new ChannelInfo(i, friendId, friendImage, friendName, isFollow));
                }
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(new Integer[]{1});
                friendList = null;
            }
        }
        return friendList;
    }

    protected final void onCancelled() {
        super.onCancelled();
    }
}
