/*
 * Dialog button handler that fires a click on the activity's startButton, so that button's own
 * click listener runs as if it had been tapped.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class TriggerClickListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    TriggerClickListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startButton.performClick();
    }
}
