/*
 * Closes a dialog and, unless the broadcast was started directly, returns the activity's status to
 * 0, undoing the status 2 that the main button sets before it shows the share dialog.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final DirectBroadcastActivity activity;

    DismissDialogListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!this.activity.directStart) {
            this.activity.status = 0;
        }
    }
}
