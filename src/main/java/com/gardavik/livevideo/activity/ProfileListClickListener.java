/*
 * Opens FriendsRelatedActivity for the profile's videos, followed users or fans. It passes the
 * list type and the request URL as extras, built from shared config value 21 and the profile's
 * userId. Any other view id starts the activity with neither extra.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

final class ProfileListClickListener implements View.OnClickListener {
    final VtcProfile profile;

    ProfileListClickListener(VtcProfile paramVTabActivity) {
        this.profile = paramVTabActivity;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(this.profile, FriendsRelatedActivity.class);
        String str = (String) AppConfig.getSharedValue(21);
        switch (paramView.getId()) {
            case R.id.video:
                localIntent.putExtra("type", "video");
                // The video list asks for current_tag=4 as well as the user id, while the two
                // friend lists pass only the user id.
                localIntent.putExtra("httpUrl", str + "ajx/listVideo.do?user.userId=" + this.profile.userId + "&current_tag=4");
                break;
            case R.id.follow:
                localIntent.putExtra("type", "follow");
                localIntent.putExtra("httpUrl", str + "ajx/onefocuslist.do?user.userId=" + this.profile.userId);
                break;
            case R.id.fans:
                localIntent.putExtra("type", "fans");
                localIntent.putExtra("httpUrl", str + "ajx/onefanslist.do?user.userId=" + this.profile.userId);
                break;
        }
        this.profile.startActivity(localIntent);
    }
}
