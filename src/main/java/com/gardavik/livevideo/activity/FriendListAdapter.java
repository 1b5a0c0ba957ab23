/*
 * Expandable-list adapter for the circle screen: groups come from the static
 * VtcFriends.sCircleList and children from friends.friendItems, two lists that FriendListLoader
 * fills so that index i of each belongs to the same circle. Group and child rows both show the
 * ChannelInfo getUrl value. FriendListLoader installs it and notifies it after reloads, and
 * FriendsHandler notifies it on message 3.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavik.livevideo.R;
import com.gardavik.model.ChannelInfo;

import java.util.List;

final class FriendListAdapter extends BaseExpandableListAdapter
{

    public FriendListAdapter(VtcFriends friend, Context context)
    {
        friends = friend;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final boolean hasStableIds()
    {
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
    {

        // get group text
        if (convertView == null) {
            // A recycled row is reused as is; only a new row is inflated, with no parent, from
            // member_listview.
            LayoutInflater inflater = (LayoutInflater)friends.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.member_listview, null);  //加载布局
        }
             
        TextView tv = (TextView) convertView.findViewById(R.id.content_001);  //获取组件
        String str = getGroup(groupPosition).toString();
        tv.setText(str);

        ImageView tb = (ImageView) convertView.findViewById(R.id.tubiao);
        // The arrow icon follows the expanded state: btn_browser2 when open, btn_browser when
        // closed.
        if (isExpanded) {
            tb.setBackgroundResource(R.drawable.btn_browser2);
        } else {
            tb.setBackgroundResource(R.drawable.btn_browser);

        }
        return convertView;
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        // Ids are the positions themselves, for both groups and children.
        return groupPosition;
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return ((ChannelInfo) VtcFriends.sCircleList.get(groupPosition)).getUrl();
    }

    @Override
    public final int getGroupCount()
    {
        return VtcFriends.sCircleList.size();
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)friends.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.member_childitem, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.child_text);
        // Requires friendItems to hold a list for every group position that is drawn.
        List<ChannelInfo> friendgroup = (List<ChannelInfo>) friends.friendItems.get(groupPosition);
        tv.setText(friendgroup.get(childPosition).getUrl());

        return convertView;
    }

    @Override
    public final long getChildId(int paramInt1, int paramInt2)
    {
        return paramInt2;
    }

    @Override
    public final Object getChild(int paramInt1, int paramInt2)
    {
        // A null entry at that group position yields a null child.
        if (friends.friendItems.get(paramInt1) != null) {
            return ((List<ChannelInfo>) friends.friendItems.get(paramInt1)).get(paramInt2).getUrl();
        }
        return null;
    }

    @Override
    public final int getChildrenCount(int paramInt)
    {
        // Groups past the end of friendItems count as empty: with two lists, position 2 gives 2 >=
        // 3 false and returns 0.
        if (friends.friendItems.size() >= paramInt+1) {
            return ((List<ChannelInfo>) friends.friendItems.get(paramInt)).size();
        }
        return 0;
    }
    
    final VtcFriends friends;
    private LayoutInflater inflater; 
}
