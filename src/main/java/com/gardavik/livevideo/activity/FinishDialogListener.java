/*
 * Dialog button handler that finishes DirectBroadcastActivity and closes the broadcast screen,
 * whatever dialog or button index is passed.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    FinishDialogListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
