/*
 * Dialog button handler for CaptureActivity: it dismisses the progress dialog and the clicked
 * dialog, then restarts the preview with no delay so scanning resumes.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class ScanRetryClickListener implements DialogInterface.OnClickListener {
    final CaptureActivity captureActivity;

    ScanRetryClickListener(CaptureActivity activity) {
        captureActivity = activity;
    }
   @Override
    public final void onClick(DialogInterface dialog, int which) {
    	captureActivity.progressDialog.dismiss();
    	dialog.dismiss();
    	captureActivity.restartPreviewAfterDelay(0L);
    }
}
