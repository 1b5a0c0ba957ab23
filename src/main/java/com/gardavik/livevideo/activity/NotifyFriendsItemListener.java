package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

/**
 *  Shares the running live by the chosen item of the notify-friends dialog
 *
 */
final class NotifyFriendsItemListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    NotifyFriendsItemListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.shareType = which;
        this.activity.startSharing();
    }
}
