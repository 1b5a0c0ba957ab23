/*
 * Opens the VtcProfile activity for the row's user when the avatar or the row itself is clicked,
 * passing the user id as the "userId" extra.
 */
package com.gardavik.livevideo.adapter;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.activity.VtcProfile;

final class ProfileClickListener implements View.OnClickListener {
    final FansAdapter adapter;
    final String userId;

    ProfileClickListener(FansAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.activity, VtcProfile.class);
        intent.putExtra("userId", userId);
        adapter.activity.startActivity(intent);
    }
}
