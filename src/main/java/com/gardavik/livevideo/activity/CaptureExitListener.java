/*
 * Closes the capture screen from a dialog button: it dismisses the activity's progress dialog and
 * the clicked dialog, then finishes the CaptureActivity.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CaptureExitListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    CaptureExitListener(CaptureActivity paramCaptureActivity) {
        this.activity = paramCaptureActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.progressDialog.dismiss();
        paramDialogInterface.dismiss();
        this.activity.finish();
    }
}
