/*
 * Pull-to-refresh handler for the fans list: it starts a FriendListLoadTask on
 * VtcFriends.fansListUrl for the fans list view, passing the current tab and fansLoaded, and
 * queues a delayed message that ends the refresh state.
 */
package com.gardavik.livevideo.activity;

import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class FansRefreshListener
    implements PullToRefreshListView.OnRefreshListener
{


    FansRefreshListener (VtcFriends friend)
    {
        friends = friend;
    }
    @Override
    public final void onRefresh()
    {
        new FriendListLoadTask(
                friends, 
                friends.fansListView, 
                friends.tabHost.getCurrentTab(),
                friends.fansLoaded).execute(new String[] { VtcFriends.fansListUrl});
        // Ends the pull-to-refresh state after ten seconds
        Message msg2 = Message.obtain();
        // Code 123 with the list view as obj is what the receiving handler uses to find the view
        // whose refresh to end.
        msg2.what = 123;
        msg2.obj = friends.fansListView;
        VtcFriends.sMessageHandler.sendMessageDelayed(msg2, 10000L);
        VtcFriends.clearFansRefresh(friends);
    }
    
    final VtcFriends friends;
    
}
