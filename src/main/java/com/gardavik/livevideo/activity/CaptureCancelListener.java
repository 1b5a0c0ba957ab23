/*
 * When a dialog is cancelled, this dismisses CaptureActivity's progress dialog and then the
 * cancelled dialog itself, so neither is left on screen.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class CaptureCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final CaptureActivity activity;

    CaptureCancelListener(CaptureActivity captureactivity)
    {
        activity = captureactivity;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.progressDialog.dismiss();
        dialoginterface.dismiss();
    }
}
