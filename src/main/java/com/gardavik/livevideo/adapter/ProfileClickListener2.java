/*
 * Opens the profile screen for the user named by the first server entry in the list it was given.
 */
package com.gardavik.livevideo.adapter;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.VtcProfile;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;

final class ProfileClickListener2 implements View.OnClickListener {
    final VideoListAdapter adapter;
    final ArrayList serverInfos;
    
    ProfileClickListener2(final VideoListAdapter videoListAdapter, final ArrayList serverInfos) {
        adapter = videoListAdapter;
        this.serverInfos = serverInfos;
    }
    
    @Override
    public final void onClick(final View view) {
        try {
            final Intent intent = new Intent();
            intent.setClass(adapter.activity, VtcProfile.class);
            // Only element 0 is used. An empty list, or an element that is not a ServerInfo,
            // throws; the error is printed and no screen opens.
            intent.putExtra("userId", ((ServerInfo)serverInfos.get(0)).getUsername());
            adapter.activity.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
