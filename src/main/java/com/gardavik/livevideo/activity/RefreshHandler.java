/*
 * Handler that ends the pull-to-refresh state of the list view carried in each message's obj,
 * whatever the message code; obj must be a PullToRefreshListView.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;

import com.gardavik.livevideo.view.PullToRefreshListView;

final class RefreshHandler extends Handler
{
    RefreshHandler(VtcFriends friend)
    {
        friends = friend;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        PullToRefreshListView refrash = (PullToRefreshListView)msg.obj;
        refrash.onRefreshComplete();
    }
    
    final VtcFriends friends;
    
}
