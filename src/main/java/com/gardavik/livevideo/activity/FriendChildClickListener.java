/*
 * Opens VtcProfile for a member tapped in the circle list: the member comes from
 * friends.friendItems at the group and child positions, and its getTitle value is sent as the
 * userId extra.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.gardavik.model.ChannelInfo;

import java.util.List;

final class FriendChildClickListener
    implements android.widget.ExpandableListView.OnChildClickListener
{
    FriendChildClickListener(VtcFriends friend)
    {
        friends = friend;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandablelistview,
            View view, int index, int childIndex, long arg4)
    {
        String userId = ((ChannelInfo)((List) friends.friendItems.get(index)).get(childIndex)).getTitle();
        Intent intent = new Intent();
        intent.setClass(friends, com.gardavik.livevideo.activity.VtcProfile.class);
        intent.putExtra("userId", userId);
        // Request code 1 identifies this launch in the activity's onActivityResult; returning
        // false reports the click as not handled.
        friends.startActivityForResult(intent, 1);
        return false;
    }
    
    final VtcFriends friends;
}
