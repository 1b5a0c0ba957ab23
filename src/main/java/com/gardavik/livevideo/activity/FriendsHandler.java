/*
 * Main-thread handler for the friends screen: it drops every message once the activity is
 * finishing, and on code 3 redraws the circle list by notifying its FriendListAdapter; other codes
 * go on to the base Handler.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class FriendsHandler extends Handler
{
    FriendsHandler(VtcFriends friend)
    {
        friends = friend;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if(friends.isFinishing()) {
            Log.e("VtcFriends", "tab activity is finished, return");
            return;
        }
        switch(msg.what) {     
        case 3: 
            if( friends.circleListView != null ) {
                Object adapter = friends.circleListView.getExpandableListAdapter();
                // The instanceof check also skips the case where no adapter is attached yet.
                if( adapter instanceof FriendListAdapter )
                    ((FriendListAdapter)adapter).notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
    
    final VtcFriends friends;
    

}
