/*
 * Pull-to-refresh handler for the follow list: it starts a FriendListLoadTask on
 * VtcFriends.followListUrl for the follow list view, passing the current tab and followLoaded, and
 * queues a delayed message that ends the refresh state.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

final class FollowRefreshListener2
    implements com.gardavik.livevideo.view.PullToRefreshListView.OnRefreshListener
{


    FollowRefreshListener2 (VtcFriends friend)
    {
        friends = friend;
    }

    @Override
    public final void onRefresh()
    {
        new FriendListLoadTask(
                friends,     
                friends.followListView, 
                friends.tabHost.getCurrentTab(),
                friends.followLoaded).execute(new String[] { VtcFriends.followListUrl });
        // Ends the pull-to-refresh state after ten seconds
        Message msg2 = Message.obtain();
        // The message carries the follow list view in obj; code 123 is the same one
        // FansRefreshListener uses.
        msg2.what = 123;
        msg2.obj = friends.followListView;
        VtcFriends.sMessageHandler.sendMessageDelayed(msg2, 10000L);
        VtcFriends.clearFollowRefresh(friends);

    }
    
    final VtcFriends friends;
    
}
