/*
 * Empty dialog button handler: clicking it just closes the dialog, which AlertDialog does on its
 * own after any button.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    NoopDialogListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
