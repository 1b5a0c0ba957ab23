/*
 * Starts a FollowTask when a row's follow toggle is clicked, using the remove URL when the row is
 * already following and the add URL otherwise.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {
    final FansAdapter adapter;
    final boolean following;
    final String userId;
    final int position;

    FollowClickListener(FansAdapter adapter, boolean following, String userId, int position) {
        this.adapter = adapter;
        this.following = following;
        this.userId = userId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Parameters travel as strings: the request URL, the following flag and the row position,
        // which the task parses back.
        new FollowTask(adapter).execute(following?
                new String[]{adapter.removeFriendUrl+userId, ""+following, ""+position} :
                new String[]{adapter.addBuddyUrl+userId, "" + following, ""+position});
    }
}
