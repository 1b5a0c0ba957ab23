/*
 * Dialog button handler with no action; AlertDialog dismisses itself after a button click, so this
 * button only closes the dialog.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    IgnoreDialogListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
