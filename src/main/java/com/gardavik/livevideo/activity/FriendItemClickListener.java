/*
 * Opens VtcProfile for a tapped row in a plain friend list, reading the user id from the
 * ViewHolder each row view must carry as its tag.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardavik.livevideo.adapter.ViewHolder;

final class FriendItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    FriendItemClickListener(VtcFriends friend)
    {
        friends = friend;
    }

    @Override
    public final void onItemClick(AdapterView arg0, View view, int arg2, long arg3)
    {
        String userId = ((ViewHolder)view.getTag()).getUserId();
        Intent intent = new Intent();
        intent.setClass(friends, com.gardavik.livevideo.activity.VtcProfile.class);
        intent.putExtra("userId", userId);
        // Unlike the circle-member click, this uses startActivity, so no result comes back.
        friends.startActivity(intent);
    }
    
final VtcFriends friends;
}
